/*
 * Static bridge that game code calls for Google Play Games achievements, matchmaking, sign-in and
 * cloud snapshots; many entry points simply return false, an empty name or -1. Achievement and
 * multiplayer requests are handed to GoogleMainThreadHelper while holding the lock on that class.
 * When a request needs a parameter, it is set in the same locked block just before the call. Cloud
 * requests go straight to the stored GoogleCloud. Every gate reads static references injected
 * through the setters, and a true result means the request was handed off, not that it finished.
 */
package com.android.Game11Bits;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GLHelperGoogle extends GLHelper 
{	
	// Google GC & multiplayer & cloud interface implementation
	
	public static boolean displayLeaderboards(String leaderboardId)
	{		
		// Leaderboards, Google+, packets, peer queries, lobby ownership, score reporting, HTTP
		// upload, multiplayer reset and snapshot display all return fixed values here, so callers
		// get false, an empty string or -1 and nothing is done.
		return false;
	}	
	
	public static boolean displayAllLeaderboards()
	{		
		return false;
	}
	
	public static boolean displayAchievements()
	{		
		// The request needs a connected API client and isBenchmarkBuild returning false; the other
		// achievement methods and the cloud methods use the same gate.
		if (isGoogleAccountLoggedIn() && ( !isBenchmarkBuild() ) ) 
		{		
			// Locking the helper's class serialises this hand-off with every other method here
			// that locks the same class.
			synchronized (GoogleMainThreadHelper.class)
			{
				GoogleMainThreadHelper.callMultiplayerTask(GoogleMainThreadHelper.eMultiplayerCallType.SHOWACHIEVEMENTS);
				return true;
			}
		}
		return false;
	}
	
	public static boolean isGoogleAccountLoggedIn()
	{
		// Tests for null first, so a call before setGoogleApiClient reports false instead of
		// dereferencing null.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
			return true;
		
		return false;
	}
	
	public static boolean isGooglePlusAvailable()
	{
		return false;
	}
	
	public static boolean isMultiplayerAvailable()
	{
		// Only tells whether setGoogleMultiplayer has supplied an object; it says nothing about
		// sign-in or an open room.
		if (googleMultiplayer != null)
			return true;
		
		return false;
	}
	
	public static boolean sendPacket(byte resendCount, int peer, byte[] data, int numBytes, boolean reliable)
	{
		return false;
	}
	
	public static boolean isPlayerConnected(int peer)
	{		
		return false;
	}
	
	public static String getPlayerNameByPeerId(int peer)
	{
		return "";
	}

	public static boolean getPlayerAvatar(int peer, byte[] data, int numBytes, int[] width, int []height)
	{
		return false;
	}
	
	public static int getPlayerAvatarSizeInBytes(int peer)
	{
		return -1;
	}
	
	public static boolean lobbyIsLocalPlayerOwner()
	{
		return false;
	}
	
	public static boolean stopAutomatch()
	{
		Log.w("GoogleMultiplayer", "stop automatch 1");
		// Matchmaking and sign-in/out are gated only on the multiplayer object, not on login, so
		// sign-in can be requested while no account is connected.
		if (googleMultiplayer != null)
		{
			Log.w("GoogleMultiplayer", "stop automatch 2");	
			
			synchronized (GoogleMainThreadHelper.class)
			{
				GoogleMainThreadHelper.callMultiplayerTask(GoogleMainThreadHelper.eMultiplayerCallType.STOPAUTOMATCH);
				return true;
			}
		}
		return false;
	}

	public static boolean startPlayWithFriend()
	{
		Log.w("GoogleMultiplayer", "start playWithFriend 1");
		if (googleMultiplayer != null)
		{
			Log.w("GoogleMultiplayer", "start playWithFriend 2");
			
			synchronized (GoogleMainThreadHelper.class)
			{
				GoogleMainThreadHelper.callMultiplayerTask(GoogleMainThreadHelper.eMultiplayerCallType.STARTPLAYWITHFRIEND);
				return true;
			}
		}
		return false;
	}

	public static boolean startAutomatch()
	{
		Log.w("GoogleMultiplayer", "start automatch 1");
		if (googleMultiplayer != null)
		{
			Log.w("GoogleMultiplayer", "start automatch 2");	
			
			synchronized (GoogleMainThreadHelper.class)
			{
				GoogleMainThreadHelper.callMultiplayerTask(GoogleMainThreadHelper.eMultiplayerCallType.STARTAUTOMATCH);
				return true;
			}
		}
		return false;
	}
		
	public static boolean googleServicesSignIn()
	{
		Log.w("GoogleMultiplayer", "sign in 1...");
		if (googleMultiplayer != null)
		{
			Log.w("GoogleMultiplayer", "sign in 2... GAMES + CLOUD");			
			
			synchronized (GoogleMainThreadHelper.class)
			{
				GoogleMainThreadHelper.callMultiplayerTask(GoogleMainThreadHelper.eMultiplayerCallType.SIGNIN);
				return true;
			}
		}
		return false;
	}
	
	public static boolean googleServicesSignOut()
	{
		Log.w("GoogleMultiplayer", "sign out 1...");
		if (googleMultiplayer != null)
		{
			Log.w("GoogleMultiplayer", "sign out 2... GAMES + CLOUD");			
			
			synchronized (GoogleMainThreadHelper.class)
			{
				GoogleMainThreadHelper.callMultiplayerTask(GoogleMainThreadHelper.eMultiplayerCallType.SIGNOUT);
				return true;
			}
		}
		return false;
	}
	
	public static boolean incrementAchievement(String achievementName)
	{		
		if (isGoogleAccountLoggedIn() && ( !isBenchmarkBuild() ) ) 
		{			
			synchronized (GoogleMainThreadHelper.class)
			{
				// The name is stored before the task is queued, and both steps run under one lock,
				// so no other locked caller can replace the parameter between them;
				// unlockAchievement uses the same order.
				GoogleMainThreadHelper.setTaskParam(achievementName);
				GoogleMainThreadHelper.callMultiplayerTask(GoogleMainThreadHelper.eMultiplayerCallType.INCREMENTACHIEVEMENT);
				return true;
			}
		}
		return false;
	}
	
	public static boolean unlockAchievement(String achievementName)
	{
		if (isGoogleAccountLoggedIn() && ( !isBenchmarkBuild() ) ) 
		{							
			synchronized (GoogleMainThreadHelper.class)
			{
				GoogleMainThreadHelper.setTaskParam(achievementName);
				GoogleMainThreadHelper.callMultiplayerTask(GoogleMainThreadHelper.eMultiplayerCallType.UNLOCKACHIEVEMENT);
				return true;
			}
		}
		return false;
	}
	
	public static boolean reportScore(String leaderboardName, long score)
	{
		return false;
	}
	
	public static boolean saveToCloud(final String master, final byte[] snapshotData, final int offset, final String guilty)
	{
		if (isGoogleAccountLoggedIn() && ( !isBenchmarkBuild() ) ) 
		{
			// Runs on the calling thread through the stored GoogleCloud instead of the main-thread
			// helper, passing offset and both strings through unchanged.
			googleCloud.saveToCloud(master, snapshotData, offset, guilty);
			return true;
		}
		
		return false;
	}
	
	public static boolean readFromCloud(String snapshotName)
	{
		if (isGoogleAccountLoggedIn() && ( !isBenchmarkBuild() ) ) 
		{
			googleCloud.readFromCloud(snapshotName);
			return true;
		}
		
		return false;
	}
	
	public static boolean sendHttpRequestWithUserData(String snapshotData, String serverName)
	{
		return false;
	}
	
	public static boolean resetMultiplayer()
	{
		return false;
	}
	
	public static boolean displaySnapshots()
	{
		return false;
	}
	
	public static byte[] readSnapshotData(String snapshotName)
	{
		Log.w("GLHelperGoogle", "readSnapshotData " + googleCloud);
		// Unlike readFromCloud there is no login or benchmark check; the bytes come straight from
		// LoadSnapshotData.
		return googleCloud.LoadSnapshotData(snapshotName);
	}

    /**
     * Both start null until setGoogleCloud and setGoogleMultiplayer fill them, and the
     * availability checks and gates above read them.
     */
    private static GoogleCloud googleCloud = null;
    private static GoogleMultiplayer googleMultiplayer = null;
    
    public static void setGoogleCloud(GoogleCloud cloud)
    {
    	googleCloud = cloud;    	
    }    
    
    public static boolean isGoogleCloudAvailable()
    {
    	if (googleCloud != null)
    		return true;
    	
    	return false;
    }

    public static void setGoogleMultiplayer(GoogleMultiplayer multiplayer)
    {
    	googleMultiplayer = multiplayer;    	
    }     
        
    // GOOGLE PLAY
    
    private static GoogleApiClient mGoogleApiClient = null;
    
    public static void setGoogleApiClient(GoogleApiClient apiClient)
    {
    	mGoogleApiClient = apiClient;    	
    }

    public static void setGameActivity(GameActivity activity)
    {
    	// Stores the activity in the gameActivity field that this class inherits from GLHelper.
    	gameActivity = activity;    	
    }    
}
