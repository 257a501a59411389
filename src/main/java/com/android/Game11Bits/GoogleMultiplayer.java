package com.android.Game11Bits;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google Play games multiplayer. PlatformSpecificBaseActivity creates it only when GGSAvailable,
 * which this build never sets, so it holds only what that creation calls.
 */
public class GoogleMultiplayer
{
	public GoogleMultiplayer(GoogleApiClient apiClient, Activity activity)
	{
	}

	public void initMapping()
	{
	}
}
