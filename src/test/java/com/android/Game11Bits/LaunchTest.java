/*
 * Drives the launch chain under Robolectric: GoogleMainActivity starts LoaderActivity, then
 * VideoActivity, then GameActivity, one child per resume. runChild runs each started child until
 * it finishes, then pauses and resumes the launcher to collect the next intent. Static fields on
 * BaseActivity and LoaderActivity carry the chain's progress and the OBB lookup result from one
 * activity to the next. resetLaunchState therefore restores them before every test, and the
 * private QuitRequest flag is cleared through reflection both before and after each test.
 */
package com.android.Game11Bits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	private ActivityController<GoogleMainActivity> launcher;

	@Before
	public void resetLaunchState() throws Exception
	{
		// These statics outlive a single test in the same JVM, so state left by an earlier test
		// could otherwise carry over into this launch.
		BaseActivity.state = BaseActivityState.None;
		BaseActivity.mainOBBPath = null;
		BaseActivity.FindContainersInAssets = false;
		LoaderActivity.IsInitialized = false;
		setQuitRequest(false);
	}

	@After
	public void clearQuitRequest() throws Exception
	{
		setQuitRequest(false);
	}

	private static void setQuitRequest(boolean value) throws Exception
	{
		// QuitRequest is private, so it can only be reached through reflection. Passing null to
		// setBoolean works because the field is static.
		Field quit = BaseActivity.class.getDeclaredField("QuitRequest");
		quit.setAccessible(true);
		quit.setBoolean(null, value);
	}

	/** Runs the child the launcher started, then resumes the launcher; returns the next child. */
	private Intent runChild(Intent child, boolean backOut) throws Exception
	{
		// The class is loaded from the intent's component name, so the test runs whatever activity
		// the launcher actually asked for.
		Class<?> type = Class.forName(child.getComponent().getClassName());
		ActivityController<?> controller = Robolectric.buildActivity(type.asSubclass(android.app.Activity.class), child).setup();
		if (backOut)
			controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		// Pausing and resuming the launcher mimics returning from the finished child, which is
		// when the launcher starts its next child.
		launcher.pause().resume();
		return shadowOf(launcher.get()).getNextStartedActivity();
	}

	private Intent launch()
	{
		launcher = Robolectric.buildActivity(GoogleMainActivity.class).setup();
		return shadowOf(launcher.get()).getNextStartedActivity();
	}

	@Test
	public void launchGoesThroughLoaderAndVideoToGameWithContainersInAssets() throws Exception
	{
		Intent loader = launch();
		assertEquals(LoaderActivity.class.getName(), loader.getComponent().getClassName());
		assertNotNull(loader.getStringExtra("SourcePath"));
		// Only one child is started per resume, so nothing else is queued yet.
		assertNull(shadowOf(launcher.get()).getNextStartedActivity());

		Intent video = runChild(loader, false);
		// With no OBB file on external storage, the loader sets the flag to look for containers in
		// the APK assets and leaves the OBB path null.
		assertTrue(BaseActivity.FindContainersInAssets);
		assertNull(BaseActivity.getMainOBBPath());
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());

		Intent game = runChild(video, true);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertFalse(launcher.get().isFinishing());
	}

	@Test
	public void loaderFindsMainObbAndLauncherInitializesIt() throws Exception
	{
		// The loader should find this file. The asserts expect the launcher to log initOBBFile
		// with its path and the 1070 that appears in the file name.
		File obb = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/com.landevel.twommobile/main.1070.com.landevel.twommobile.obb");
		obb.getParentFile().mkdirs();
		assertTrue(obb.createNewFile());

		Intent video = runChild(launch(), false);
		assertEquals(obb.getPath(), BaseActivity.getMainOBBPath());
		assertFalse(BaseActivity.FindContainersInAssets);
		assertTrue(ShadowLog.getLogsForTag("AndroidGame").stream()
				.anyMatch(log -> log.msg.equals("initOBBFile " + obb.getPath() + " 1070")));
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
	}

	@Test
	public void quitRequestFinishesLauncherInsteadOfStartingChild()
	{
		launch();
		// The test expects a child that finishes with false to end the launch: on the next resume
		// the launcher finishes and starts no further child.
		BaseActivity.OnChildActivityFinished(false);
		launcher.pause().resume();
		assertTrue(launcher.get().isFinishing());
		assertNull(shadowOf(launcher.get()).getNextStartedActivity());
	}
}
