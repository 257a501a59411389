package com.android.Game11Bits;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;

/**
 * Owns the GoogleApiClient for the requested clients and reports sign-in outcomes to its
 * listener. onStart connects (the silent sign-in) and onStop disconnects.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	public interface GameHelperListener
	{
		void onSignInFailed();
		void onSignInSucceeded();
		void onSignOutCompleted();
	}

	public static final int CLIENT_GAMES = 0x01;
	public static final int CLIENT_SNAPSHOT = 0x08;

	private GoogleApiClient mGoogleApiClient;
	private GameHelperListener mListener;
	private boolean mDebugLog = false;
	private String mDebugTag = "GameHelper";

	public GameHelper(Activity activity, int clientsToUse, GameHelperListener listener)
	{
		mListener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity, this, this);
		if ((clientsToUse & CLIENT_GAMES) != 0)
			builder.addApi(Games.API);
		// Saved games are kept in the player's Drive app folder.
		if ((clientsToUse & CLIENT_SNAPSHOT) != 0)
			builder.addApi(Drive.API);
		mGoogleApiClient = builder.build();
	}

	public GoogleApiClient getApiClient()
	{
		return mGoogleApiClient;
	}

	public void enableDebugLog(boolean enabled, String tag)
	{
		mDebugLog = enabled;
		mDebugTag = tag;
	}

	public void onStart()
	{
		debugLog("onStart: connecting");
		mGoogleApiClient.connect();
	}

	public void onStop()
	{
		debugLog("onStop: disconnecting");
		mGoogleApiClient.disconnect();
	}

	public void beginUserInitiatedSignIn()
	{
		// A connected client reports no new connection, so the listener is told directly.
		if (mGoogleApiClient.isConnected())
		{
			debugLog("beginUserInitiatedSignIn: already connected");
			mListener.onSignInSucceeded();
			return;
		}
		debugLog("beginUserInitiatedSignIn: connecting");
		mGoogleApiClient.connect();
	}

	public void signOut()
	{
		if (!mGoogleApiClient.isConnected())
		{
			debugLog("signOut: not connected, ignoring");
			return;
		}
		debugLog("signOut: disconnecting");
		mGoogleApiClient.disconnect();
		mListener.onSignOutCompleted();
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		debugLog("onConnected: signed in");
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		debugLog("onConnectionFailed: sign in failed");
		mListener.onSignInFailed();
	}

	private void debugLog(String message)
	{
		if (mDebugLog)
			Log.d(mDebugTag, message);
	}
}
