package com.android.vending.billing;

import android.app.Activity;
import android.util.Log;

import com.android.Game11Bits.GameLib;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Google Play Billing for GooglePlayPurchaseDelegate and PurchaseActivity. It connects when
 * created, then reads the purchases the player owns into skuPurchasedMap. The store answers on
 * the UI thread while the engine reads these fields from its own, hence the concurrent maps and
 * volatile flags.
 */
public class BillingService
{
	String TAG = "BillingService";

	public Map<String, Boolean> skuPurchasedMap = new ConcurrentHashMap<String, Boolean>();
	public Map<String, SkuDetails> skuDetailsMap = new ConcurrentHashMap<String, SkuDetails>();
	/**
	 * True only while the owned purchases are being queried; isInAppPurchasePurchased waits on it.
	 */
	public volatile boolean isItemNotPurchased = false;
	public volatile boolean isSkuDetailsDownloaded = false;

	private volatile boolean error = false;
	private BillingClient billingClient;

	public BillingService(Activity activity)
	{
		this(activity, null, null);
	}

	/**
	 * onSetupSuccess or onSetupFailure, when given, runs once the connection is ready or has failed.
	 */
	public BillingService(Activity activity, final Runnable onSetupSuccess, final Runnable onSetupFailure)
	{
		billingClient = BillingClient.newBuilder(activity).setListener((result, purchases) -> {
			int code = result.getResponseCode();
			// A flow the player cancels is not an error.
			error = code != BillingClient.BillingResponseCode.OK && code != BillingClient.BillingResponseCode.USER_CANCELED;
			if(code != BillingClient.BillingResponseCode.OK || purchases == null)
				return;
			for(Purchase purchase : purchases)
			{
				for(String sku : purchase.getSkus())
				{
					skuPurchasedMap.put(sku, true);
					GameLib.addItemToInAppValidationQueue(sku, purchase.getOriginalJson(), false);
				}
			}
		}).enablePendingPurchases().build();

		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				error = result.getResponseCode() != BillingClient.BillingResponseCode.OK;
				if(error)
				{
					Log.e(TAG, "Billing setup failed: " + result.getResponseCode());
					if(onSetupFailure != null)
						onSetupFailure.run();
					return;
				}
				isItemNotPurchased = true;
				billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (queryResult, purchases) -> {
					error = queryResult.getResponseCode() != BillingClient.BillingResponseCode.OK;
					for(Purchase purchase : purchases)
						for(String sku : purchase.getSkus())
							skuPurchasedMap.put(sku, true);
					isItemNotPurchased = false;
				});
				if(onSetupSuccess != null)
					onSetupSuccess.run();
			}

			@Override
			public void onBillingServiceDisconnected() {
				// checkServiceAvailability asks the client, which now reports not ready.
				Log.w(TAG, "Billing service disconnected");
			}
		});
	}

	public boolean checkServiceAvailability()
	{
		return billingClient.isReady();
	}

	public boolean checkErrors()
	{
		return error;
	}

	public void endConnection()
	{
		billingClient.endConnection();
	}

	public void downloadProductInfo(String sku)
	{
		querySkuDetails(sku, null);
	}

	/**
	 * Starts the purchase flow with sku's details from skuDetailsMap. PurchaseActivity asks before
	 * they are downloaded: then they are downloaded first, and the flow starts once they are in.
	 */
	public void launchBillingFlow(Activity activity, String sku)
	{
		if(!skuDetailsMap.containsKey(sku))
		{
			querySkuDetails(sku, activity);
			return;
		}
		BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsMap.get(sku)).build();
		error = billingClient.launchBillingFlow(activity, params).getResponseCode() != BillingClient.BillingResponseCode.OK;
	}

	private void querySkuDetails(final String sku, final Activity launchFrom)
	{
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(sku)).setType(BillingClient.SkuType.INAPP).build();
		billingClient.querySkuDetailsAsync(params, (result, details) -> {
			error = result.getResponseCode() != BillingClient.BillingResponseCode.OK;
			if(details != null)
				for(SkuDetails skuDetails : details)
					skuDetailsMap.put(skuDetails.getSku(), skuDetails);
			isSkuDetailsDownloaded = true;
			if(launchFrom != null && skuDetailsMap.containsKey(sku))
				launchBillingFlow(launchFrom, sku);
		});
	}
}
