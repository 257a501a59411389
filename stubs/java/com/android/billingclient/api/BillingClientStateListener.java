// Stand-in for the Google Play Billing library: hears how BillingClient.startConnection ended.
package com.android.billingclient.api;

public interface BillingClientStateListener
{
	void onBillingSetupFinished(BillingResult billingResult);

	void onBillingServiceDisconnected();
}
