package com.android.Game11Bits.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.android.Game11Bits.GLHelper;
import com.android.Game11Bits.GoogleMainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Start driver: plays the host's part of Android for one run of the app on Robolectric. It
 * creates the launcher, starts each activity the app asks for, gives it window focus and a
 * landscape surface, lets the device decode every media source, and resumes the launcher when a
 * child finishes. The game is ended as the engine ends it (GLHelper.onExitGame).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.out.println(result.wasSuccessful() ? "The app ran from its launcher to its end." : "The app's run failed.");
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<GoogleMainActivity> launcher = Robolectric.buildActivity(GoogleMainActivity.class).setup();
		Intent next;
		while (!launcher.get().isFinishing() && (next = shadowOf(launcher.get()).getNextStartedActivity()) != null)
		{
			launcher.pause();
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("AppStart: starting " + type.getSimpleName());
			ActivityController<? extends Activity> child = Robolectric.buildActivity(type, next).setup().windowFocusChanged(true);
			ViewGroup content = child.get().findViewById(android.R.id.content);
			if (content.getChildCount() > 0 && content.getChildAt(0) instanceof SurfaceView)
			{
				SurfaceHolder holder = ((SurfaceView) content.getChildAt(0)).getHolder();
				for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) content.getChildAt(0)).getFakeSurfaceHolder().getCallbacks())
				{
					callback.surfaceCreated(holder);
					callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1920, 1080);
				}
			}
			for (int i = 0; i < 100 && !child.get().isFinishing(); i++)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (!child.get().isFinishing())
				GLHelper.onExitGame();
			child.pause().stop().destroy();
			launcher.resume();
		}
		System.out.println("AppStart: launcher finished: " + launcher.get().isFinishing());
	}
}
