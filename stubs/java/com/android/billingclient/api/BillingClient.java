// Stand-in for the Google Play Billing library (com.android.billingclient.api): a store with no
// products and nothing bought. Only a test's own call registers a product (addProduct) or marks a
// purchase made (markPurchased); a purchase flow for anything else ends unpaid (USER_CANCELED).
// failNextConnection makes the next startConnection fail. Answers come through the listeners on
// the main thread, as the library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient
{
	public @interface BillingResponseCode
	{
		int SERVICE_DISCONNECTED = -1;
		int OK = 0;
		int USER_CANCELED = 1;
		int BILLING_UNAVAILABLE = 3;
	}

	public @interface SkuType
	{
		String INAPP = "inapp";
	}

	private static final Map<String, SkuDetails> products = new HashMap<String, SkuDetails>();
	private static final Set<String> purchased = new HashSet<String>();
	private static boolean failNextConnection = false;

	/** Test hook: the store sells sku. */
	public static void addProduct(String sku, String title, String description, String price)
	{
		products.put(sku, new SkuDetails(sku, title, description, price));
	}

	/** Test hook: the player has paid for sku, so it is owned and its purchase flow ends paid. */
	public static void markPurchased(String sku)
	{
		purchased.add(sku);
	}

	/** Test hook: the next startConnection reports BILLING_UNAVAILABLE. */
	public static void failNextConnection()
	{
		failNextConnection = true;
	}

	public static class Builder
	{
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener)
		{
			this.listener = listener;
			return this;
		}

		// This store has no pending purchases.
		public Builder enablePendingPurchases()
		{
			return this;
		}

		public BillingClient build()
		{
			return new BillingClient(listener);
		}
	}

	public static Builder newBuilder(Context context)
	{
		return new Builder();
	}

	private final PurchasesUpdatedListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean ready = false;

	private BillingClient(PurchasesUpdatedListener listener)
	{
		this.listener = listener;
	}

	public void startConnection(final BillingClientStateListener stateListener)
	{
		final boolean fail = failNextConnection;
		failNextConnection = false;
		mainHandler.post(() -> {
			ready = !fail;
			stateListener.onBillingSetupFinished(new BillingResult(fail ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.OK));
		});
	}

	public boolean isReady()
	{
		return ready;
	}

	public void endConnection()
	{
		ready = false;
	}

	public void queryPurchasesAsync(String skuType, final PurchasesResponseListener responseListener)
	{
		final BillingResult result = result();
		final List<Purchase> owned = new ArrayList<Purchase>();
		if (ready)
			for (String sku : purchased)
				owned.add(new Purchase(sku));
		mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result, owned));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener)
	{
		final BillingResult result = result();
		final List<SkuDetails> found = new ArrayList<SkuDetails>();
		if (ready)
			for (String sku : params.skus)
				if (products.containsKey(sku))
					found.add(products.get(sku));
		mainHandler.post(() -> responseListener.onSkuDetailsResponse(result, found));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		final String sku = params.skuDetails.getSku();
		if (!ready)
			return result();
		if (purchased.contains(sku))
		{
			final List<Purchase> bought = new ArrayList<Purchase>();
			bought.add(new Purchase(sku));
			mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought));
		}
		else
			mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
		return result();
	}

	private BillingResult result()
	{
		return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
	}
}
