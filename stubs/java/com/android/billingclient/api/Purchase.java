// Stand-in for the Google Play Billing library: a paid purchase of one product, with the JSON the
// store signs for it.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase
{
	private final String sku;
	private final String originalJson;

	Purchase(String sku)
	{
		this.sku = sku;
		this.originalJson = "{\"productId\":" + JSONObject.quote(sku) + "}";
	}

	public ArrayList<String> getSkus()
	{
		ArrayList<String> skus = new ArrayList<String>();
		skus.add(sku);
		return skus;
	}

	public String getOriginalJson()
	{
		return originalJson;
	}
}
