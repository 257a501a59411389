// Stand-in for the Google Play Billing library: the outcome of a store call, by response code.
package com.android.billingclient.api;

public class BillingResult
{
	private final int responseCode;

	BillingResult(int responseCode)
	{
		this.responseCode = responseCode;
	}

	public int getResponseCode()
	{
		return responseCode;
	}
}
