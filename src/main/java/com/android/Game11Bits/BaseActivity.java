package com.android.Game11Bits;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Base activity with the behavior of switching between states (for instance
 * game/loading etc). Some of them are implemented by platform specific subclasses
 */
public class BaseActivity extends Activity
{
    //the current state of activity going to start next (will be created)
    protected static BaseActivityState state = BaseActivityState.None;    
    //the initial state from which we will start next
    protected static BaseActivityState initialState = BaseActivityState.Video;
    
    //some variables used for google-play builds:
        
    //for google-play builds the activity is not started from onCreate, only after Initialize() has been called
    private boolean mIsGoogleBuildInitialized = false; //has inited this activity
    private static boolean QuitRequest = false; //flag specify that we reached the quit, so need to close all activities and not start new ones

    //the path to file where main OBB container is located, if this string is null (empty) there is no OBB
    public static String mainOBBPath = null;
    public static boolean FindContainersInAssets = false;

	//platform specific
	public boolean mIsPureBuild = false;
	public boolean mIsEast2WestBuild = false;
	public boolean mIsGoogleBuild = false;

	/**
	 * Called when a child activity ends. With restart true it advances the shared state: Video
	 * becomes Game, and Loading becomes Video only when FindContainersInAssets is set. Any other
	 * state is left as is. With restart false it only sets QuitRequest, so the next
	 * StartCurrentActivity finishes and kills the process instead of starting another child.
	 */
	public static void OnChildActivityFinished(boolean restart)
	{
		Log.w("BaseActivity", "OnChildActivityFinished");
		
		//process state transition
		if ( restart )
		{
			switch ( state )
			{
				// Without assets containers, Loading stays as is here. onResume moves it to Video
				// once the OBB file has been initialized.
				case Loading: 
				{
					//switch to loading video when containers are found in assets
					if (FindContainersInAssets == true)
						state = BaseActivityState.Video;
				}
				break;
				
				case Video: state = BaseActivityState.Game; break;
			}			
		}
		else
		{
			//finish request - need to exit from all activities
			QuitRequest = true;
		}
	}
	
    //returns main .obb path (if sets)
    public static String getMainOBBPath()
    {
    	return mainOBBPath;
    }

    //here comes the actual initialization of application (deferred for google-play builds)
    protected void Initialize()
    {
    	Log.w("BaseActivity", "onInitialize");
    	// This must be set before the onResume call below. Otherwise a google-play build returns
    	// early from onResume and no child activity is started.
    	mIsGoogleBuildInitialized = true;
    	//analytics are initialized here unless this is an East2West build
    	if (mIsEast2WestBuild == false)
    	{
    		GameLib.initAnalytics();
    	}
    	// onResume is called directly so the child for the current state starts now. For
    	// google-play builds this is where the deferred start happens.
    	onResume(); //code from onResume will start the activity for the current state
    }
    
    /**
     * Starts the child activity for the current state and passes the APK path as the "SourcePath"
     * extra. After a quit request it finishes and kills the whole process instead of starting
     * anything.
     */
    public void StartCurrentActivity()
    {
        if (QuitRequest)
        {
        	Log.v("BaseActivity", "[][][] QuitRequest...");
            finish();
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }
        else
    	{
            final String packageName = this.getPackageName();
            final PackageManager pm = getApplication().getPackageManager();
            ApplicationInfo ai;
            try
            {
                // sourceDir is needed for the intent extra. Failing to find our own package is
                // treated as fatal.
                ai = pm.getApplicationInfo(packageName, 0);
            }
            catch (final PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
                // the appID app package ID doesn't exist
                throw new RuntimeException("Unable to locate assets, aborting...");
            }

    		Intent activityIntent = getActivityForState(state);
    		if ( activityIntent != null )
			{
				activityIntent.putExtra("SourcePath", ai.sourceDir);
				// On ARC devices with API 24 or later, the child is launched with bounds covering
				// the full real display, e.g. 0,0,1920,1080.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature("org.chromium.arc.device_management"))
				{
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
					int width = metrics.widthPixels;
					int height = metrics.heightPixels;

					Rect rect = new Rect(0, 0, width, height);
					ActivityOptions options = ActivityOptions.makeBasic();
					options.setLaunchBounds(rect);
					Log.v("BaseActivity", "[][][] Start with bound: " + rect);

					startActivity(activityIntent, options.toBundle());
				}
				else startActivity(activityIntent);
			}
    	}
    }

    //creates the activity intent for current state
    protected Intent getActivityForState(BaseActivityState state)
    {
    	// None maps to no activity. The null result makes StartCurrentActivity start nothing.
    	switch ( state )
    	{
        	case None:
			{
				return null;
			}			
			case Loading:
			{
				Log.w("BaseActivity", "Starting LoaderActivity");
				return new Intent(this, LoaderActivity.class);
			}
			case Game:
			{
				Log.w("BaseActivity", "Starting GameActivity");				
				return new Intent(this, GameActivity.class);
			}
			case Video:
			{
				Log.w("BaseActivity", "Starting VideoActivity");				
				return new Intent(this, VideoActivity.class);
			}
    	}  
    	
    	return null;
    }
    
    /**
     * Returns 0 when the package info cannot be read.
     */
    public int getVersion() 
    {
    	int verCode = 0;
    	try 
    	{
			verCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} 
    	catch (PackageManager.NameNotFoundException e) 
    	{
		}
    	
		return verCode;
    }
    
    /** Standard Android lifecycle method */
    @Override
    protected void onCreate( Bundle savedInstanceState ) 
    {
    	Log.w("BaseActivity", "BaseActivity::onCreate");
    	
        super.onCreate( savedInstanceState );       
        //it is very useful to have the main activity in GLHelper class for instance to retrieve resources
        //from it without passing it as parameter from higher-level layers
        GLHelper.setMainContext(this);
        // Google-play builds skip this step. They stay idle until Initialize is called later.
        if (mIsGoogleBuild == false)
        {
            Initialize();
        }
    }    

    /** Standard Android lifecycle method */
    @Override
    protected void onResume() 
    {
    	Log.w("BaseActivity", "BaseActivity::onResume");
    	
        super.onResume();
        
        //for the google-play build we wait until Initialize() has been called
        if (mIsGoogleBuild && !mIsGoogleBuildInitialized)
        	return;
        
        // Only None or Loading may be promoted to Video here. That needs LoaderActivity to be
        // initialized, an OBB path to be set and the native OBB init to succeed; otherwise the
        // state is kept.
        boolean isChildActivityToLoadMainContent = (state == BaseActivityState.None || state == BaseActivityState.Loading);
        
        if (isChildActivityToLoadMainContent)
        {
			if (LoaderActivity.IsInitialized)
			{
				if (mainOBBPath != null)
				{
					// The "obb_size" integer resource is passed as the second argument.
					if ( GameLib.initOBBFile(mainOBBPath, GLHelper.getIntResource(this, "obb_size")) )
					{
						state = BaseActivityState.Video;
					}
				}
			}
        }
            
        Log.w("BaseActivity", "State... " + state.toString());
        
		//we are starting from unknown state - so go to initial one
		if ( state == BaseActivityState.None )
		{
			Log.w("BaseActivity", "BaseActivity initialState");			
			state = initialState;
		}
    	
		//now start activity for current state
		StartCurrentActivity();
    }

    /**
     * Always returns false in this class.
     */
    public boolean requestPurchase(final String productId)
	{
		return false;
	}
}
