/*
 * Base activity that wires Google Play game services into the game. onCreate requests the games
 * and snapshot clients, then hands the api client to GLHelperGoogle, together with a
 * GoogleMultiplayer and a GoogleCloud when their flags allow. It also gives the multiplayer, cloud
 * and activity objects to GoogleMainThreadHelper. Sign in starts through googleServicesSignIn and
 * ends in the sign in callbacks, which update the GGSSignedIn and GGSSignInRequested flags and
 * report the result to GameLib.
 */
package com.android.Game11Bits;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PlatformSpecificBaseActivity extends BaseGameActivity  
{
	/**
	 * Static, so both availability flags are shared by all instances and are set again each time
	 * onCreate runs.
	 */
	static protected boolean GGSAvailable;
	static protected boolean CloudAvailable;
	protected boolean GGSSignedIn = false;
	/**
	 * Set when a sign in starts and cleared by each of the three sign callbacks, so a new sign in
	 * can begin only after one of them has run.
	 */
	protected boolean GGSSignInRequested = false;
	
	protected GoogleMultiplayer mMultiplayer;
	protected GoogleCloud mCloud;
	protected String mIncomingInvitationId;
	
	// Starts a user initiated sign in; calls made while a sign in is still pending are ignored.
	public synchronized void googleServicesSignIn()
	{
	    Log.w("AndroidGame", ">>>>>>>>>>>>>>>>>>>>>>>>>> googleServicesSignIn " + GGSAvailable + " " + GGSSignInRequested);
        // only instantiate the very call if there is no google services in progress at the moment
		if(GGSAvailable && !GGSSignInRequested)
		{
			Log.w("AndroidGame", ">>>>>>>>>>>>>>>>>>>>>>>>>> ok 1");
			GGSSignInRequested = true;
			beginUserInitiatedSignIn();
			Log.w("AndroidGame", ">>>>>>>>>>>>>>>>>>>>>>>>>> ok 2");
		}
	}
	
	public synchronized void googleServicesSignOut()
	{
		if(GGSAvailable)
		{
			signOut();
		}
	}
	
	public void startAutomatch()
	{
		
	}
	
	public boolean acceptPendingInvitation()
	{
		return false;
	}

	protected void onCreate(Bundle savedInstanceState) 
	{
	    Log.w("PlatformSpecificBaseActivity", "onCreate");
	    // Called before super.onCreate so the requested clients are in place when the base class
	    // starts; mHelper and getApiClient are used only after that call.
	    setRequestedClients(GameHelper.CLIENT_GAMES | GameHelper.CLIENT_SNAPSHOT);
	    GGSAvailable = false;
	    CloudAvailable = true;
    
	    
	    super.onCreate(savedInstanceState);
	    mHelper.enableDebugLog(true, "PlayDebug");
	    GLHelperGoogle.setGoogleApiClient(getApiClient());        
        if(GGSAvailable)
        {
        	try
        	{
	            // Probes for the realtime multiplayer class: Class.forName throws when the class
	            // cannot be loaded, and the catch turns that into false.
	            GGSAvailable = Class.forName("com.google.android.gms.games.multiplayer.realtime.RealTimeMessage") != null;
        	}
        	catch(Exception ex)
        	{
	            Log.w("PlatformSpecificBaseActivity", "Class.forName has thrown a controlled exception.");
        		GGSAvailable = false;
        	}
        }
	    
	    if(GGSAvailable)
	    {
	    	Log.w("PlatformSpecificBaseActivity", "[][][] GGS AVAILABLE!");
	    	mMultiplayer = new GoogleMultiplayer(getApiClient(), this);
	    	mMultiplayer.initMapping();
	    	GoogleMainThreadHelper.setMultiplayer(mMultiplayer);
	    	GLHelperGoogle.setGoogleMultiplayer(mMultiplayer);
	    	
	    }
	    else
	    {
	    	Log.w("PlatformSpecificBaseActivity", "[][][] GGS UNAVAILABLE!");
	    }
	    
	    if(CloudAvailable)
	    {
		    // The cloud objects depend only on CloudAvailable, not on the multiplayer check above.
		    mCloud = new GoogleCloud(getApiClient(), this);
		    GoogleMainThreadHelper.setCloud(mCloud);
		    GLHelperGoogle.setGoogleCloud(mCloud);
	    }
	    
	    GoogleMainThreadHelper.setMainActivity(this);
	}
	
	protected void onResume() 
	{
        Log.w("PlatformSpecificBaseActivity", "onResume");
        super.onResume();        
	}

    @Override
    public void onSignInFailed() 
    {
        Log.w("PlatformSpecificBaseActivity", "onSignInFailed: sign in has failed");
        GGSSignedIn = false;
        GGSSignInRequested = false;
        // Both flags are cleared before GameLib hears of the failure, so the game can start
        // another sign in straight away.
        GameLib.onGoogleServicesSignedIn(false);
    }
  
    @Override
    public void onSignInSucceeded() 
    {
        Log.w("PlatformSpecificBaseActivity", "onSignInSucceeded: sign in has succeeded");
        GGSSignedIn = true;
        GGSSignInRequested = false;
        GameLib.onGoogleServicesSignedIn(true);
    }
    
    @Override
    public void onSignOutCompleted() 
    {
        Log.w("PlatformSpecificBaseActivity", "onSignInSucceeded: sign out has occurred");
        GGSSignedIn = false;
        GGSSignInRequested = false;
        GameLib.onGoogleServicesSignedOut();
    }
    
    /**
     * Reflects only the last sign callback; stays false until a sign in succeeds.
     */
    public boolean isSignedIn()
    {
    	return GGSSignedIn;
    }
    
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) 
    {
        // The base class handles the result first; this override adds only the log line.
        super.onActivityResult(requestCode, responseCode, intent);

        Log.w("AndroidGame", "PlatformSpecificBaseActivity - onActivityResult " + requestCode + " " + responseCode);
    }	
}
