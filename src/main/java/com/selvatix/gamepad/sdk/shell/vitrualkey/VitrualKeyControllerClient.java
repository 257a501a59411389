/*
 * Forwards lifecycle calls and device queries to a virtual-key controller class that is loaded by
 * name through the activity's class loader and invoked by reflection. vitrualKeyInit must run
 * first, because it stores the activity that initInputView, getDeviceIds and both getDevice
 * overloads read. Every method catches Exception and logs it, falling back to false or null, so a
 * missing class or an early call never throws to the caller.
 */
package com.selvatix.gamepad.sdk.shell.vitrualkey;

import android.app.Activity;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

public class VitrualKeyControllerClient {

	/**
	 * Set together with mActivity to the same activity; initInputView reads this one, and the
	 * device queries read mActivity.
	 */
	private static Activity CONTEXT;
	private static Activity mActivity;

	public static void vitrualKeyInit(Activity main) {
		try {
			CONTEXT = main;
			Log.i("kyx_vitrual", "vitrualKey Init");
			mActivity = main;

			// A missing class raises ClassNotFoundException, which the catch below logs. invoke
			// with a null receiver works only for a static Init(Activity).
			Class<?> clazz = main.getClassLoader().loadClass("com.selvatix.gamepad.sdk.vitrualkey.VitrualKeyController");
			Method method = clazz.getMethod("Init", Activity.class);
			method.invoke(null, main);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("kyx_vitrual", "vitrualKey Init occur error!!!:" + e.getMessage());
		}
	}

	public static boolean isVirtualGamepadConnected(Activity main) {
		boolean isVirtualGamepadConnected = false;
		try {
			Class<?> clazz = main.getClassLoader().loadClass("com.selvatix.gamepad.sdk.utils.Env");
			Method method = clazz.getMethod("isVitrualKeyConnect");
			// A null result would throw a NullPointerException while unboxing on the next line;
			// the catch handles it and the result stays false.
			Boolean isConnected = (Boolean) method.invoke(null);
			isVirtualGamepadConnected = isConnected;

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("kyx_vitrual", "game onResume occur error!!!");
		}
		return isVirtualGamepadConnected;
	}

	public static void initInputView(View mInputView) {
		// Each isVirtualGamepadConnected call reflects again. Before vitrualKeyInit, CONTEXT is
		// null, the lookup fails inside its try, and the view is left as is. The view is only ever
		// hidden here, never shown again.
		Log.i("kyx_aaaa", "v:" + isVirtualGamepadConnected(CONTEXT));
		if (isVirtualGamepadConnected(CONTEXT)) {
			mInputView.setVisibility(View.GONE);
			Log.i("kyx_aaaa", "gone");
		}

	}

	public static void onResume(Activity main) {
		try {
			Log.i("kyx_vitrual", "game onResume");
			Class<?> clazz = main.getClassLoader().loadClass("com.selvatix.gamepad.sdk.vitrualkey.VitrualKeyController");
			Method method = clazz.getMethod("onResume", Activity.class);
			method.invoke(null, main);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("kyx_vitrual", "game onResume occur error!!!");
		}
	}

	public static void onPause(Activity main) {
		try {
			Log.i("kyx_vitrual", "game onPause");
			Class<?> clazz = main.getClassLoader().loadClass("com.selvatix.gamepad.sdk.vitrualkey.VitrualKeyController");
			Method method = clazz.getMethod("onPause", Activity.class);
			method.invoke(null, main);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("kyx_vitrual", "game onPause occur error!!!");
		}
	}

	public static void onDestroy(Activity main) {
		try {
			Log.i("kyx_vitrual", "game onDestroy");
			Class<?> clazz = main.getClassLoader().loadClass("com.selvatix.gamepad.sdk.vitrualkey.VitrualKeyController");
			Method method = clazz.getMethod("onDestroy", Activity.class);
			method.invoke(null, main);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("kyx_vitrual", "game onDestroy occur error!!!");
		}

	}

	public static int[] getDeviceIds() {
		int[] deviceIds = null;
		try {
			Log.i("kyx_vitrual", "get deviceIds");
			// A null mActivity before vitrualKeyInit throws NullPointerException here; it is
			// caught, and the method returns null, so callers must check for null.
			Class<?> clazz = mActivity.getClassLoader().loadClass("com.selvatix.gamepad.sdk.vitrualkey.VitrualKeyController");
			Method method = clazz.getMethod("getDeviceIds");
			deviceIds = (int[]) method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("kyx_vitrual", "get deviceIds occur error!!!");
		}
		return deviceIds;
	}

	public static InputDevice getDevice(KeyEvent event) {
		InputDevice inputDevice = null;
		try {
			Log.i("kyx_vitrual", "get device");
			Class<?> clazz = mActivity.getClassLoader().loadClass("com.selvatix.gamepad.sdk.vitrualkey.VitrualKeyController");
			// getMethod matches on the parameter type, so the target class must declare a public
			// static getDevice(KeyEvent); the MotionEvent overload below looks up its own
			// signature the same way.
			Method method = clazz.getMethod("getDevice", KeyEvent.class);
			inputDevice = (InputDevice) method.invoke(null, event);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("kyx_vitrual", "getDevice occur error!!!");
		}
		return inputDevice;
	}

	public static InputDevice getDevice(MotionEvent event) {
		InputDevice inputDevice = null;
		try {
			Log.i("kyx_vitrual", "getDevice");
			Class<?> clazz = mActivity.getClassLoader().loadClass("com.selvatix.gamepad.sdk.vitrualkey.VitrualKeyController");
			Method method = clazz.getMethod("getDevice", MotionEvent.class);
			// Same fallback as the KeyEvent overload: any failure, including a call before
			// vitrualKeyInit, returns null.
			inputDevice = (InputDevice) method.invoke(null, event);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("kyx_vitrual", "getDevice occur error!!!");
		}
		return inputDevice;
	}
}
