package com.android.Game11Bits;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * An activity signed in to Google Play games through its GameHelper. Subclasses choose the
 * clients with setRequestedClients before onCreate, and receive the sign-in outcomes through the
 * GameHelperListener callbacks.
 */
public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener
{
	protected GameHelper mHelper;
	protected int mRequestedClients;

	protected void setRequestedClients(int requestedClients)
	{
		mRequestedClients = requestedClients;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mHelper = new GameHelper(this, mRequestedClients, this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mHelper.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mHelper.onStop();
	}

	protected GoogleApiClient getApiClient()
	{
		return mHelper.getApiClient();
	}

	protected void beginUserInitiatedSignIn()
	{
		mHelper.beginUserInitiatedSignIn();
	}

	protected void signOut()
	{
		mHelper.signOut();
	}
}
