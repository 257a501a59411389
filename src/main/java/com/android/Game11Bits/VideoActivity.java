/*
 * Plays a video full screen in landscape through a VideoView, keeping the screen on and the system
 * bars hidden. Playback pauses and resumes with both the activity lifecycle and window focus, and
 * onResume resumes only while the window has focus. A back press, the end of the video sequence or
 * a failed start all route through onVideoClick. It closes only once: it stops the player, tells
 * BaseActivity the child finished, and finishes.
 */
package com.android.Game11Bits;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

public class VideoActivity extends Activity {
	VideoView videoView;

	protected boolean mHasFocus;
	/**
	 * Guards onVideoClick so repeated calls, such as a failed start followed by a completion
	 * callback, stop and finish only once.
	 */
	Boolean closing;

	/*
	 * hide system bars in sticky immersive mode
	 */
	protected void hideStatusBar() {
		videoView
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// VideoView returns false for back and volume keys, so those reach the system and back
		// ends up in onBackPressed.
		if (videoView.onKeyEvent(event))
			return true;
		else
			return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		onVideoClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.w("VideoActivity", "+ onCreate");
		super.onCreate(savedInstanceState);
		mHasFocus = true;

		// With no "SourcePath" extra the view is built with an empty path.
		String filePath = "";
		if (getIntent().hasExtra("SourcePath"))
			filePath = getIntent().getExtras().getString("SourcePath");
		videoView = new VideoView(getApplication(), this, filePath);

		hideStatusBar();
		setContentView(videoView);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		closing = false;
		// Prevent screen lock
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	protected void onDestroy() {
		Log.w("VideoActivity", "+ onDestroy");
		videoView.stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.w("VideoActivity", "+ onPause");
		super.onPause();
		videoView.onPause();
	}

	@Override
	protected void onResume() {

		Log.w("VideoActivity", "+ "
				+ String.format("onResume: %d ", mHasFocus ? 1 : 0));
		super.onResume();
		// After focus is lost mHasFocus is false, so resuming waits until onWindowFocusChanged
		// reports focus again.
		if (mHasFocus) {
			videoView.onResume();
		}
	}

	public void onVideoClick() {
		if (!closing) {
			closing = true;
			videoView.stop();
			BaseActivity.OnChildActivityFinished(true);
			finish();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		mHasFocus = hasFocus;

		Log.w("VideoActivity", "+ "
				+ String.format("onWindowFocusChanged: %d ", mHasFocus ? 1 : 0));

		if (mHasFocus) {
			videoView.onResume();
			// Bars are hidden again on each focus gain, since dialogs or swipes can bring them
			// back.
			hideStatusBar();
		} else {
			videoView.onPause();
		}

		super.onWindowFocusChanged(hasFocus);
	}
}
