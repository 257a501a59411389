/*
 * Runs one Google Play billing session for the lifetime of an activity. onCreate sets a cancelled
 * result and builds a BillingService, passing the subclass's setup-success and setup-failure hooks
 * as its callbacks. Subclasses answer those hooks by calling purchaseItem or queryInventory, and
 * onDestroy ends the billing connection.
 */
package com.android.Game11Bits;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.BillingService;

import java.util.List;

public abstract class PurchaseActivity extends Activity {

    protected abstract void dealWithIabSetupFailure();
    protected abstract void dealWithIabSetupSuccess();

    private BillingService billingService;

    private void disposeBillingHelper() {
        billingService.endConnection();
    }

    protected void purchaseItem(String sku) {
        billingService.launchBillingFlow(this, sku);
    }

    protected void queryInventory(List<String> list) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cancelled result stays in place unless a subclass later calls setResult with
        // RESULT_OK.
        setResult(RESULT_CANCELED);
        billingService = new BillingService(this, this::dealWithIabSetupSuccess, this::dealWithIabSetupFailure);
    }

    @Override
    protected void onDestroy() {
        disposeBillingHelper();
        super.onDestroy();
    }

    /**
     * Request codes that subclasses compare with the "requestCode" extra of the launching intent.
     */
    public static final int REQUEST_PASSPORT_PURCHASE = 2012;
    public static final int REQUEST_INIT = 2013;
    public static final int DOWNLOAD_PRODUCT_INFO = 2014;
    public static final int DOWNLOAD_PRODUCTS_INFO = 2015;

}
