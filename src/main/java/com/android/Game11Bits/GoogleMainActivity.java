package com.android.Game11Bits;

import android.os.Bundle;
import android.util.Log;

/**
 * The launcher of google-play builds. It starts with the loader, and the deferred Initialize()
 * runs once, after the first onResume, so each child activity is started once.
 */
public class GoogleMainActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.w("GoogleMainActivity", "onCreate");
		mIsGoogleBuild = true;
		initialState = BaseActivityState.Loading;

		super.onCreate(savedInstanceState);

		getWindow().getDecorView().post(new Runnable()
		{
			@Override
			public void run()
			{
				Initialize();
			}
		});
	}
}
