/*
 * Declares the JNI entry points of the native game library and loads it when the class is first
 * initialised, openal first and then AndroidGame. Most methods push engine setup, display data,
 * input and OBB queries into native code. The block marked as callbacks delivers multiplayer,
 * cloud-snapshot and sign-in results back to native code. Because loading happens in the static
 * initialiser, any first use of a native method here triggers it, and the later loadLibrary call
 * for the same library in GameActivity is ignored.
 */
package com.android.Game11Bits;

import android.util.Log;

public class GameLib 
{
    static
    {
    	Log.w("GameLib", "load OpenAL");

        // Loads openal before AndroidGame; this fixed order is kept at every initialisation.
        System.loadLibrary( "openal" );
    	Log.w("GameLib", "load AndroidGame");

        System.loadLibrary( "AndroidGame" );
    }
    
    public static native void addItemToInAppValidationQueue(String itemId, String signedData, boolean consumable);

    public static native boolean isFinalBuild();
    
    public static native void init( String sourcePath, String outPath, String language, int obbIndex, int obbSource, int obbSize );

    public static native void initAnalytics();

    public static native void pause(boolean rendering);

    public static native void resume();
    
    public static native void initNativeInterface();
        
    /**
     * BaseActivity calls this with the main OBB path and the obb_size resource value, and a true
     * result moves its state to Video.
     */
    public static native boolean initOBBFile( String obbPath, int version);
    
    public static native int getOBBOffset( int number );
    
    public static native int getOBBIndex( String fileName );
    
    public static native int getOBBSize( int number );
    
    public static native void setLanguage( String language );
    
    public static native int getCampaignCompletionPercent();
    
    public static native boolean crcCheck( String name, long crc);

	public static native void touchDown( int id, float x, float y );

	public static native void touchMove( int id, float x, float y );

	public static native void touchUp( int id, float x, float y );

    public static native void changeScreenResolution( int width, int height );
    
    public static native boolean onBackPressed();

    public static native boolean keyEvent(int keyCode, boolean pressed);

	/**
	 * Reports every joystick axis in one call, so native code receives the whole controller state
	 * for each move event.
	 */
	public static native void joystickEvent(float horizontal, float vertical, float rotationH, float rotationV, float slider, float leftTrigger, float rightTrigger, float shooter);

	public static native void injectDeviceRotation(float x, float y, float z, float w);

	public static native void enableJoystick(boolean enabled);

    public static native void requestRenderingFeatures(boolean firstLoop, boolean firstFadein, boolean fullRestart);
    
    public static native void setAspectRatio(float ratio);
    
    public static native void setDisplaySizeInInches(float size);
    
    public static native void setAmazonGameCircleEnabled(boolean enabled);
        
    /**
     * The result is passed back to the caller unchanged, and leftSide says which half of the
     * screen raised the input.
     */
    public static native boolean processAndroidInput(int id, boolean leftSide);
    
    // C++ CALLBACKS
            
    //multiplayer
    public static native void onDataReceived(int peer, byte[] data, int numBytes);
    public static native void onRoomConnected(boolean connected);
    public static native void onPeerLeft();
    public static native void onMultiplayerRoomCreated(); 
    
    //snapshots
    public static native void onReadCompleted(byte[] data);
    /**
     * Gets the cloud and the device copies of a snapshot and returns the bytes chosen to keep.
     */
    public static native byte[] resolveCloudConflict(byte[] snapShotOnCloud, byte[] snapShotOnDevice);    
    public static native void onReadFailed();
        
    //GC and other
    public static native void onGoogleServicesSignedOut();
    /**
     * A false value reports a failed sign-in; a completed sign-out comes through
     * onGoogleServicesSignedOut instead.
     */
    public static native void onGoogleServicesSignedIn(boolean signedIn);
    
}
