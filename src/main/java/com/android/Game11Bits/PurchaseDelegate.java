/*
 * Declares what game code can ask of a purchase backend. It covers whether purchases are available
 * or an item is owned, requesting, confirming and restoring purchases, and fetching product price,
 * title, description and currency. It also has hooks that mirror the activity lifecycle, activity
 * results and quitting.
 */
package com.android.Game11Bits;

import android.content.Intent;

public interface PurchaseDelegate {
    boolean areInAppPurchasesAvailable();

    boolean isInAppPurchasePurchased(String sku);

    boolean requestPurchase(String sku);
    void Quit();

	boolean onExitGame();

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

	void handleActivityResult(int requestCode, int resultCode, Intent data);
    
    void restoreTransactions();

    void confirmPurchase(String transaction);

	String getProductPrice(String identifier);

	void downloadProductInfo(String[] identifiers);

	boolean checkError();

	boolean isProductInfoReady();

	String getDefaultCurrency();

	boolean isNetworkAvailable();

	String getProductTitle(String identifier);

	String getProductDescription(String identifier);
}
