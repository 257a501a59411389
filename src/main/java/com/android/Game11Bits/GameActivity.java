/*
 * Hosts the native game's GL view and forwards Android lifecycle and input to it and to a shared
 * purchase delegate. onCreate loads the native library, reports display size and aspect ratio, and
 * builds GLMainView from the SourcePath extra. It then registers the activity and view with
 * GLHelper before native interface setup. Resuming is tied to window focus: onResume without focus
 * only sets mWaitingToResume, and onWindowFocusChanged completes it later. Quitting reports to
 * BaseActivity through OnChildActivityFinished(false), so its next start attempt ends the process
 * instead of launching another activity.
 */
package com.android.Game11Bits;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

public class GameActivity extends PlatformSpecificBaseActivity 
{
    /**
     * A static field apart from BaseActivity's instance field of the same name; the static Quit
     * and onBackPressed read this one.
     */
    public static boolean mIsEast2WestBuild = false;
	/**
	 * Within this class the unqualified name resolves to this field, not BaseActivity's, and
	 * initInAppDelegate reads it.
	 */
	public boolean mIsPureBuild = false;
	public boolean mIsTapTapBuild = false;

    /**
     * Static, so every GameActivity instance shares one delegate. It is created by the first
     * instance that is not a pure build, and cleared in onDestroy, so the next instance creates
     * its own.
     */
    protected static PurchaseDelegate mPurchaseDelegate;
    
    public static void ForceQuit()
    {
    	// Sets BaseActivity's quit flag before finishing, so when BaseActivity next runs
    	// StartCurrentActivity it finishes and kills the process rather than starting a new child.
    	BaseActivity.OnChildActivityFinished(false);
    	mActivity.finish();
    }
    
    public static void Quit()
    {
    	// In East2West builds the purchase delegate gets its Quit call before the activity is
    	// finished.
    	if ( mIsEast2WestBuild )
    	{
    		if (mPurchaseDelegate != null)
    		{
    			Log.w("GameActivity", "Quit::East2WestPurchaseDelegate::Quit");
    			mPurchaseDelegate.Quit();
    		}
    	}    	    	
    	    	
    	ForceQuit();
    }
    
    /**
     * Assigned as the last step of onCreate; the static quit methods and the offline Toast use it.
     */
    protected static GameActivity mActivity = null;
    
    protected GLMainView mView = null;
    /**
     * Focus flag paired with mWaitingToResume: a resume that arrives while unfocused is parked
     * until focus returns.
     */
    protected boolean mHasFocus;
    protected boolean mWaitingToResume;
    /**
     * Keeps the Bundle passed to onCreate, which is null on a fresh start.
     */
    public Bundle ic = null;
    
    protected PurchaseDelegate createPurchaseDelegate()
    {
		Log.w("GameActivity", "getPurchaseDelegate is GooglePlay");
    	// Overridable factory; initInAppDelegate calls it only while no shared delegate exists.
    	return new GooglePlayPurchaseDelegate(this);    	    	
    }
    
    protected void initInAppDelegate()
    {
    	// Pure builds never get a delegate, so every lifecycle forwarding below sees null and
    	// skips it.
    	if (mIsPureBuild)
    		return;

		// The delegate is static, so only the first non-pure instance creates it and registers it
		// with GLHelper; later instances reuse it until onDestroy clears it.
		if (mPurchaseDelegate == null)
		{
			mPurchaseDelegate = createPurchaseDelegate();
            GLHelper.setInAppDelegate(mPurchaseDelegate);
		}
    }
    
    //asks native whether this is a final build
    public boolean isFinalBuild()
    {
    	return GameLib.isFinalBuild();
    }
    
	
	protected void hideStatusBar ()
	{
		Log.w("GameActivity", "<><><><><><><><> hideStatusBar <><><><><><><><>");

		// Sticky immersive mode with both bars hidden; it is reapplied in onCreate, onResume,
		// resume and whenever focus returns, so fullscreen is restored after those events.
		mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LOW_PROFILE
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
        | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar				
	}

    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network, and that case counts as not
        // connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if(!isConnected)
        {
            // The Toast is posted through runOnUiThread so a call from another thread can still
            // show it; the result is returned without waiting.
            this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(mActivity, "no internet connection", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return isConnected;
    }

    public boolean isScoreCenterAvailable()
	{
		return false;
	}

	public void showLeaderboards()
	{
	}

	public void showAchievements()
	{
	}

	public void updateAchievement(String name, float progress)
	{
	}

	public void reportScore(long score, String category)
	{
	}
    
    public boolean onExitGame()
    {
    	Quit();
    	
    	// Quit has already flagged and finished the activity; System.exit then ends the process,
    	// so the return below is not reached normally.
    	System.exit(0);
    	
    	return true;
    }
    
    /** Standard Android lifecycle method */
    @Override
    protected void onCreate( Bundle savedInstanceState ) 
    {
    	Log.w("GameActivity", "onCreate");
    	
        super.onCreate( savedInstanceState );
        ic = savedInstanceState;

        Log.w("GameActivity", "load AndroidGame");
        System.loadLibrary( "AndroidGame" );    
        
        Log.w("GameActivity", String.format("Pixel format: %d", getWindowManager().getDefaultDisplay().getPixelFormat()));

        GLHelper.SetResources(getResources());
        
    	DisplayMetrics metrics = new DisplayMetrics();
    	// Real metrics cover the full display including system bar areas, not just the app window.
    	getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int densityDpi = metrics.densityDpi;

		//outside of ARC devices the longer side is treated as width
		if (!getPackageManager().hasSystemFeature("org.chromium.arc.device_management") && height > width) {
			// Swaps so the longer side counts as width; on ARC devices the reported orientation is
			// kept.
			int temp = height;
			height = width;
			width = temp;
		}

		// Diagonal in inches from pixels over dpi per axis. For example, 2400x1080 at 400 dpi
		// gives 6.0 and 2.7, so the diagonal is sqrt(43.29) ≈ 6.58.
		double x = (double)width/metrics.xdpi;
        double y = (double)height/metrics.ydpi;
        float diag = (float)Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));        
        
        // Rounds to one decimal: 6.58 × 10 = 65.8, which rounds to 66 and gives 6.6.
        float rounded_diag = Math.round(diag * 10.0f) / 10.0f;
        
        Log.w("GameActivity", String.format("DisplayMetrics: width %d height %d xdpi %.2f ydpi %.2f densityDpi %d", width, height, metrics.xdpi, metrics.ydpi, densityDpi));
        GameLib.setDisplaySizeInInches(rounded_diag);
        // Width is cast first so the division is floating point; 2400/1080 gives about 2.22.
        GameLib.setAspectRatio((float)width/height);
        
        String sourcePath = "";
		// BaseActivity puts the package source directory here; without the extra the view receives
		// an empty path.
		if (getIntent().hasExtra("SourcePath"))
		{
			Bundle extras = getIntent().getExtras();
			sourcePath = extras.getString("SourcePath");
		}

        mView = new GLMainView(getApplication(), sourcePath);
        
        hideStatusBar ();
        
        setContentView( mView );
        // Starts as focused, so the first onResume resumes the view at once instead of waiting for
        // a focus event.
        mHasFocus = true;
        mWaitingToResume = false;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management"))
        {
            // ARC devices get this fixed flag set and bottom gravity; all other devices only keep
            // the screen on.
            getWindow().addFlags(227);
            getWindow().setGravity(Gravity.BOTTOM);
        }
        else
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //keep the screen on
        }

        //some stuff we need to let GLHelper's static functions work
        GLHelper.setGameActivity(this);
        // The activity and view are registered with GLHelper before initNativeInterface, and
        // mActivity is set only after everything else.
        GLHelper.setMainView(mView);
        
        initInAppDelegate();
        GameLib.initNativeInterface();

        mActivity = this;
    }   
    
    /** Standard Android lifecycle method */
    @Override
    protected void onDestroy() 
    {
    	Log.w("GameActivity", "onDestroy");
    	
        super.onDestroy();
        
        if (mPurchaseDelegate != null)
        	mPurchaseDelegate.onDestroy();
        // Clearing the static reference lets the next instance's initInAppDelegate create and
        // register a fresh delegate.
        mPurchaseDelegate = null;
    }    
    
    @Override
    protected void onStart() 
    {    	
    	Log.w("GameActivity", "onStart");
    	
        super.onStart();
        
        if (mPurchaseDelegate != null)
        	mPurchaseDelegate.onStart();
    }
    
    /** Standard Android lifecycle method */
    @Override
    protected void onStop() 
    {
    	Log.w("GameActivity", "onStop");
    	
        super.onStop();
        
        if (mPurchaseDelegate != null)
        	mPurchaseDelegate.onStop();
    }
    
    /** Standard Android lifecycle method */
    @Override
    protected void onResume() 
    {
    	Log.w("GameActivity", "onResume: mHasFocus=" + mHasFocus + ", mWaitingToResume=" + mWaitingToResume);
    	
        super.onResume();

        if (mHasFocus)
        {
	        mView.onResume();
			hideStatusBar ();

	        if (mPurchaseDelegate != null)
	        	mPurchaseDelegate.onResume();

	        mWaitingToResume = false;
        }
        else
        {
        	// Without focus the view stays paused; onWindowFocusChanged resumes it once focus
        	// arrives.
        	mWaitingToResume = true;
        }           
    }
    
    /**
     * Programmatic pause and resume use the same focus rule as the lifecycle methods but do not
     * notify the purchase delegate.
     */
    public void pause()
    {
    	mView.onPause();    	
    }
    
    public void resume()
    {
    	if (mHasFocus)
    	{
    		mView.onResume();
			hideStatusBar ();
	        mWaitingToResume = false;
    	}
    	else
    	{
    		mWaitingToResume = true;
    	}
    }
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
    	// The game view gets first refusal; keys it doesn't consume go to the default handling.
    	boolean ret = mView.onKeyEvent( event );

    	if ( ret )
    		return true;

    	return super.dispatchKeyEvent( event );	
    }   
    
    @Override
    public boolean onGenericMotionEvent(MotionEvent event)     
    {
    	// Only joystick-class move events reach the game; everything else uses the default
    	// handling.
    	if (((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) && event.getAction() == MotionEvent.ACTION_MOVE)
    	{
            mView.onJoystickEvent( event );

            return true;
    	}
    	else
    	{
    		return super.onGenericMotionEvent(event);
    	}
    }
    
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) 
    {
        // The delegate sees the result before the superclass does.
        if (mPurchaseDelegate != null)
            mPurchaseDelegate.handleActivityResult(requestCode, resultCode, data);

        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public void onBackPressed()
    {
    	Log.w("GameActivity", "onBackPressed");
    	

    	if ( mIsEast2WestBuild )
    	{
    		Quit();
    		
    		return;
    	}
    	
    	// When the view doesn't consume Back, the task is sent to the background and the default
    	// Back handling then runs.
    	if ( !mView.onBackPressed() )
    	{
        	moveTaskToBack(true);
        	
    		super.onBackPressed();
    	}
    }       

    /** Standard Android lifecycle method */
    @Override
    protected void onPause()
    {
    	Log.w("GameActivity", "onPause");
    	
        super.onPause();
        mView.onPause();

        if (mPurchaseDelegate != null)
        	mPurchaseDelegate.onPause();
    }
    
    /** Standard Android lifecycle method */
    @Override
    protected void onRestart() 
    {
    	Log.w("GameActivity", "onRestart");

        super.onRestart();

        if (mPurchaseDelegate != null)
        	mPurchaseDelegate.onRestart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {    	
    	Log.w("GameActivity", String.format("onWindowFocusChanged: hasFocus=%b, mWaitingToResume=%b", hasFocus, mWaitingToResume));

    	// Completes a resume parked by onResume; the status bar is hidden below once the new focus
    	// is stored.
    	if (mWaitingToResume && hasFocus)
    	{
    		mView.onResume();

	        if (mPurchaseDelegate != null)
	        	mPurchaseDelegate.onResume();
	        mWaitingToResume = false;
    	}

    	mHasFocus = hasFocus;
    	
    	if (hasFocus)
    	{
			hideStatusBar ();
    	}
    }

}
