/*
 * Adapts a BillingService to the game's PurchaseDelegate interface. Product details are requested
 * through downloadProductInfo, and once they sit in the service's skuDetailsMap the price, title
 * and description getters and requestPurchase can use them. Purchase state is read from
 * skuPurchasedMap and the isItemNotPurchased flag. Network and exit queries go to the
 * GameActivity. The lifecycle hooks, Quit and handleActivityResult are empty, and
 * restoreTransactions and confirmPurchase only log.
 */
package com.android.Game11Bits;

import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.BillingService;

public class GooglePlayPurchaseDelegate implements PurchaseDelegate
{

	String TAG = "GooglePlayPurchaseDelegate";
	/**
	 * Created once in the constructor; every method that uses it checks it for null first and
	 * falls back to false or null.
	 */
	BillingService billingService;
	
	GameActivity mActivity;
	
	public GooglePlayPurchaseDelegate(GameActivity activity)
	{
		mActivity = activity;
		this.billingService = new BillingService(mActivity);
	}

	@Override
	public void Quit() {
		
	}

	@Override
	public boolean areInAppPurchasesAvailable() {
		Log.w(TAG, "areInAppPurchasesAvailable");
		if(billingService != null)
			return billingService.checkServiceAvailability();
		return false;
	}

	@Override
	public boolean checkError() {
		if(billingService != null)
			return billingService.checkErrors();
		return false;
	}

	@Override
	public synchronized void confirmPurchase(String purchaseNotificationId) {
		Log.w(TAG, "purchaseNotificationId, purchaseNotificationId:\t" + purchaseNotificationId);
	}

	

	@Override
	public String getDefaultCurrency() {
		// Fixed symbol, returned whatever prices skuDetailsMap holds.
		return "$";
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean isInAppPurchasePurchased(String sku) {
		Log.w(TAG, "isInAppPurchasePurchased");
		if(billingService != null)
		{
			// An unavailable service reports not purchased at once rather than waiting.
			if(!billingService.checkServiceAvailability())
			{
				return false;
			}
			// The null check comes first because the map gives null for an sku it has no entry
			// for, and unboxing that null would throw.
			if(billingService.skuPurchasedMap.get(sku) != null && billingService.skuPurchasedMap.get(sku))
				return true;
			// Each pass re-reads the map; if the flag clears before the sku shows true, the method
			// falls through and returns false. The call does not return while the flag stays set
			// and the sku is absent.
			while(billingService.isItemNotPurchased)		// keeps looping while the item is not purchased
			{
				if(billingService.skuPurchasedMap.get(sku) != null && billingService.skuPurchasedMap.get(sku))
					return true;
			}
		}
		return false;
	}

	@Override
	public boolean isNetworkAvailable() {
		return mActivity.isNetworkAvailable();
	}

	@Override
	public boolean isProductInfoReady() {
		if(billingService != null)
			return billingService.isSkuDetailsDownloaded;
		return false;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public boolean onExitGame() {
		return mActivity.onExitGame();
	}
	
	@Override
	public void onPause() {
		
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public boolean requestPurchase(String productId) {
		Log.w(TAG, "Request purchase");
		if(billingService != null)
		{
			// A purchase starts only for ids whose details are already in skuDetailsMap, so
			// downloadProductInfo has to run first; any other id gives false.
			if(billingService.skuDetailsMap.containsKey(productId))
			{
				billingService.launchBillingFlow(mActivity, productId);
				return true;
			}
		}
		Log.e(TAG, "Can't request purchase");
		return false;
	}

	@Override
	public void restoreTransactions() {
		Log.w(TAG, "restoreTransactions");
	}

	@Override
	public void downloadProductInfo(String[] productIds) {
		Log.w(TAG, "Download product info");
		if(billingService != null)
		{
			// Cleared before the requests so isProductInfoReady reports false while the new batch
			// is pending; an empty array still clears it.
			billingService.isSkuDetailsDownloaded = false;
			for(String productID : productIds)
			{
				Log.d(TAG, "Download product info for: " + productID);
				billingService.downloadProductInfo(productID);
			}
		}
	}
	
	@Override
	public String getProductDescription(String productId) {
		Log.w(TAG, "Get product description");
		if(billingService != null)
		{
			// Gives null while this id has no details in skuDetailsMap; the price and title
			// getters below follow the same rule.
			if(billingService.skuDetailsMap.containsKey(productId))
				return billingService.skuDetailsMap.get(productId).getDescription();
		}
		Log.e(TAG, "Can't download product info: description");
		return null;
	}

	@Override
	public String getProductPrice(String productId) {
		Log.w(TAG, "Get product price");
		if(billingService != null)
		{
			if(billingService.skuDetailsMap.containsKey(productId))
				return billingService.skuDetailsMap.get(productId).getPrice();
		}
		Log.e(TAG, "Can't download product info: price");
		return null;
	}

	@Override
	public String getProductTitle(String productId) {
		Log.w(TAG, "Get product title");
		if(billingService != null)
		{
			if(billingService.skuDetailsMap.containsKey(productId))
				return billingService.skuDetailsMap.get(productId).getTitle();
		}
		Log.e(TAG, "Can't download product info: title");
		return null;
	}
}
