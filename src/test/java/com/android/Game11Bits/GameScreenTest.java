package com.android.Game11Bits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.opengl.EGL14;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	private static final String APK = "/data/app/game/base.apk";

	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private GLMainView view;

	@Before
	public void setUp() {
		BaseActivity.mainOBBPath = null;
		GameActivity.mIsEast2WestBuild = false;
		GameActivity.mPurchaseDelegate = null;
		Intent intent = new Intent().putExtra("SourcePath", APK);
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		activity = controller.get();
		view = GLHelper.gameView;
	}

	/** The engine's log lines that start with the given call name. */
	private static List<String> engine(String call) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidGame"))
			if (item.msg.startsWith(call))
				lines.add(item.msg);
		return lines;
	}

	@Test
	public void engineStartsWithTheSurfaceAndGetsItsSize() {
		assertEquals(1, engine("setDisplaySizeInInches ").size());
		assertEquals(1, engine("setAspectRatio ").size());
		assertEquals(0, engine("init ").size());
		assertTrue((view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

		view.surfaceCreated(view.getHolder());
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 1920, 1080);

		String files = activity.getApplication().getFilesDir().getPath();
		assertEquals("[init " + APK + " " + files + " " + Locale.getDefault() + " 0 0 1070]", engine("init ").toString());
		assertEquals("[changeScreenResolution 1920 1080]", engine("changeScreenResolution ").toString());
	}

	@Test
	public void keyAndTouchReachTheEngine() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 30f, 40f, 0));

		assertEquals("[keyEvent 29 1]", engine("keyEvent ").toString());
		assertEquals("[touchDown 0 10.0 20.0, touchUp 0 30.0 40.0]", engine("touch").toString());
	}

	@Test
	public void joystickMoveReachesTheEngineAndOtherMotionDoesNot() {
		MotionEvent.PointerProperties[] pointer = { new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] axes = { new MotionEvent.PointerCoords() };
		axes[0].setAxisValue(MotionEvent.AXIS_X, 0.5f);
		axes[0].setAxisValue(MotionEvent.AXIS_RZ, -0.25f);
		axes[0].setAxisValue(MotionEvent.AXIS_GAS, 1f);
		MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, pointer, axes, 0, 0, 1f, 1f, 0, 0,
				InputDevice.SOURCE_JOYSTICK, 0);
		assertTrue(activity.onGenericMotionEvent(move));
		move.setSource(InputDevice.SOURCE_MOUSE);
		activity.onGenericMotionEvent(move);

		assertEquals("[joystickEvent 0.50 0.00 0.00 -0.25 0.00 0.00 0.00 1.00]", engine("joystickEvent ").toString());
	}

	@Test
	public void backDeclinedByTheEngineFinishesTheActivity() {
		activity.onBackPressed();

		assertEquals(1, engine("onBackPressed").size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nextGameActivityGetsItsOwnPurchaseDelegate() {
		controller.pause().stop().destroy();
		GameActivity next = Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("SourcePath", APK)).setup().get();

		assertSame(next, ((GooglePlayPurchaseDelegate) GameActivity.mPurchaseDelegate).mActivity);
	}

	@Test
	public void resumeWithoutFocusWaitsForTheFocus() {
		ShadowLog.clear();
		controller.pause();
		assertEquals("[pause 1]", engine("pause ").toString());

		controller.windowFocusChanged(false);
		controller.resume();
		assertEquals(0, engine("resume").size());

		controller.windowFocusChanged(true);
		assertEquals(1, engine("resume").size());
	}

	@Test
	public void rotationReachesTheEngineOnlyWhileDeviceMotionIsEnabled() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		shadowOf(sensors).addSensor(rotation);
		SensorEvent reading = SensorEventBuilder.newBuilder().setSensor(rotation)
				.setValues(new float[] { 0.1f, 0.2f, 0.3f, 0.9f }).build();

		GLHelper.EnableDeviceMotionInput(true);
		shadowOf(sensors).sendSensorEventToListeners(reading);
		GLHelper.EnableDeviceMotionInput(false);
		shadowOf(sensors).sendSensorEventToListeners(reading);

		assertEquals("[injectDeviceRotation 0.10 0.20 0.30 0.90]", engine("injectDeviceRotation ").toString());
	}

	@Test
	public void glContextIsMadeCurrentSwappedAndReleased() {
		GLHelper.InitGLContext();
		GLHelper.InitGLSurface();
		GLHelper.SetResourceCreationGLContext();
		GLHelper.SetGLContext();
		GLHelper.SwapBuffers();
		assertEquals(EGL14.EGL_SUCCESS, EGL14.eglGetError());

		GLHelper.SetNullGLContext();
		assertEquals(EGL14.EGL_SUCCESS, EGL14.eglGetError());
		GLHelper.DestroyGLSurface();
		GLHelper.CloseGLContext();
	}
}
