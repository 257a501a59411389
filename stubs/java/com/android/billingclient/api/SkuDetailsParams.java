// Stand-in for the Google Play Billing library: which products querySkuDetailsAsync asks about.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
	final List<String> skus;

	private SkuDetailsParams(List<String> skus)
	{
		this.skus = skus;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private List<String> skus;

		public Builder setSkusList(List<String> skus)
		{
			this.skus = skus;
			return this;
		}

		// The stand-in store sells only in-app products, so the type selects nothing.
		public Builder setType(String type)
		{
			return this;
		}

		public SkuDetailsParams build()
		{
			return new SkuDetailsParams(skus);
		}
	}
}
