/*
 * An activity that sends each key and generic motion event, except volume keys, to
 * GamepadController instead of the default dispatch, and passes pause and resume on to
 * GamepadClient. The Replace and My methods let callers push an event back through the standard
 * Activity dispatch without going through these overrides. The static helpers use
 * ControllerUtils.isGamepad to choose a fixed type or name for gamepads and fall back for other
 * devices.
 */
package com.selvatix.gamepad.sdk.shell.test;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.selvatix.android.hardware.gamecontroller.ControllerUtils;
import com.selvatix.gamepad.sdk.shell.connect.ClientConnector;
import com.selvatix.gamepad.sdk.shell.gamepad.GamepadClient;
import com.selvatix.gamepad.sdk.shell.gamepad.GamepadController;

public class TestActivity extends Activity {

	public void wake() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static void log() {
		Log.i("kyx", "llllll");
	}

	public static int getDeviceType1(InputDevice ouyaController) {
		return -1;
	}

	public static int getDeviceType(InputDevice ouyaController) {
		if (ControllerUtils.isGamepad(ouyaController)) {
			return 2;
		}
		// A non-gamepad falls through to getDeviceType1, which returns -1, so only gamepads yield
		// 2.
		return getDeviceType1(ouyaController);
	}

	public static String getDeviceName(InputDevice ouyaController) {
		if (ControllerUtils.isGamepad(ouyaController)) {
			return "nvidia corporation nvidia controller v01";
		}
		return ouyaController.getName();
	}

	public static String getSaveFilePath(Context ctx) {
		String ssurl = null;
		// Any Throwable from ClientConnector is printed and the method returns null.
		try {
			ssurl = ClientConnector.getDatapackagePath();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return ssurl;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Volume keys return false, reporting them unhandled, and never reach GamepadController.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP: // 音量增加键
		case KeyEvent.KEYCODE_VOLUME_DOWN:// 音量减小键
		case KeyEvent.KEYCODE_VOLUME_MUTE:// 禁止音量
			return false;
		default:
			break;
		}
		GamepadController.onKey(event, this);

		// Returning true marks the event consumed, so super.dispatchKeyEvent is not run on this
		// path.
		return true;
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		GamepadController.onGenericMotionEvent(ev, this);
		return true;
	}

	/**
	 * Calls the Activity's own dispatch, skipping the override above, so an event passed back in
	 * through dispatchMyMotionEvent is not routed to GamepadController again.
	 */
	public boolean dispatchGenericMotionEventReplace(MotionEvent ev) {
		return super.dispatchGenericMotionEvent(ev);
	}

	public void dispatchMyMotionEvent(MotionEvent ev) {
		dispatchGenericMotionEventReplace(ev);
	}

	public void dispatchMyKeyEvent(KeyEvent ev) {
		dispatchKeyEventReplace(ev);
	}

	public boolean dispatchKeyEventReplace(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GamepadClient.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GamepadClient.onResume(this);
	}
}
