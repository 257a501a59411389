/*
 * Decides what to do with billing from the "requestCode" extra of the intent that launched it,
 * once billing setup finishes. It can start a purchase for the "SKU" extra, query product info for
 * one SKU or an "itemIds" array, or, for REQUEST_INIT, return RESULT_OK and finish. On setup
 * failure it finishes with the cancelled result set in onCreate.
 */
package com.android.Game11Bits;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

public class PurchasePassportActivity extends PurchaseActivity {

    private static final String TAG = "PurchasePassportActivity";

    @Override
    protected void dealWithIabSetupFailure() {
        Log.d(TAG, "+ Sorry buying a passport is not available at this current time");
        // The extra is put on this activity's own intent, not on a result intent, so the caller
        // gets only RESULT_CANCELED with no data.
        getIntent().putExtra("resultCode", RESULT_CANCELED);
        finish();
    }

    @Override
    protected void dealWithIabSetupSuccess() {
        Intent intent = getIntent();
        // A missing extra reads as 0, which matches no branch, so the activity then stays open
        // without acting.
        int requestCode = intent.getIntExtra("requestCode", 0);
        if(requestCode == REQUEST_PASSPORT_PURCHASE) {
            purchaseItem(intent.getStringExtra("SKU"));
        }
        else if(requestCode == PurchasePassportActivity.DOWNLOAD_PRODUCT_INFO){

            this.queryInventory(Arrays.asList(intent.getStringExtra("SKU")));
        }
        else if(requestCode == PurchasePassportActivity.DOWNLOAD_PRODUCTS_INFO)
        {
            String[]productIds = intent.getStringArrayExtra("itemIds");
            this.queryInventory(Arrays.asList(productIds));
        }
        else if(requestCode == PurchasePassportActivity.REQUEST_INIT){
            // The launching intent is sent back as the result data, so the caller receives its own
            // extras plus "resultCode".
            intent.putExtra("resultCode", RESULT_OK);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        Log.d(TAG, "+ onCreate");
        super.onCreate(saveInstanceState);
        setResult(RESULT_CANCELED);
    }
}
