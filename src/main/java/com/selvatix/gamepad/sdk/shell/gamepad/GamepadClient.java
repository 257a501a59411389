/*
 * Forwards gamepad input and lifecycle calls by reflection to SDK classes found at runtime, and
 * can add a synthetic gamepad to the device list. getDeviceIds asks an Env class, loaded through
 * CONTEXT's class loader, whether a virtual key source is connected, and if so it lists id 88
 * ahead of the real ids; getDevice then builds an InputDevice for that id. Every reflective call
 * catches Throwable, prints it and falls back to the real id list, the real device or a null
 * event.
 */
package com.selvatix.gamepad.sdk.shell.gamepad;

import android.content.Context;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class GamepadClient {
	/**
	 * Must be set before getDeviceIds is called; while it is null the loader lookup throws, the
	 * catch absorbs it and only the real ids are returned.
	 */
	public static Context CONTEXT;

	public static int[] getDeviceIds() {
		int[] ids = InputDevice.getDeviceIds();
        try {
			Method method=CONTEXT.getClass().getClassLoader().loadClass("com.selvatix.gamepad.sdk.utils.Env").getMethod("isVitrualKeyConnect");
			Boolean isRemotePlay=(Boolean) method.invoke(null);
			// A null result from the invoked method fails when it is unboxed here and is caught
			// like any other failure.
			if(isRemotePlay){
				// Prepend the virtual device id 88 to the real device ids
				ArrayList<Integer> idList=new ArrayList<Integer>();
				idList.add(88);
				// For example, real ids [3, 7] become [88, 3, 7]; if the platform returned null,
				// this loop throws and the catch returns that null.
				for(int i : ids){
					idList.add(i);
				}
				ids=new int[idList.size()];
				int index=0;
				for(int i: idList){
					ids[index++]=i;
				}
				return ids;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} 

		return ids;
	}

	/**
	 * Only id 88 is built here; any other id, or a failed build, falls through to
	 * InputDevice.getDevice. If the hidden constructor's parameter list differs on the running
	 * platform, getDeclaredConstructor throws and the real lookup for 88 is used.
	 */
	public static InputDevice getDevice(int id) {
		if (id == 88) {
			try {
				// Builds a virtual gamepad device through the hidden InputDevice constructor
				Constructor<InputDevice> c = InputDevice.class.getDeclaredConstructor(int.class,
						int.class,
						int.class,
						String.class,
						int.class,
						int.class,
						String.class,
						boolean.class,
						int.class,
						int.class,
						KeyCharacterMap.class,
						boolean.class,
						boolean.class
						);
				c.setAccessible(true);
				// The source mask combines joystick, gamepad and DPAD bits, so this device passes
				// the source checks in both ControllerUtils.isGamepad and isRemote.
				InputDevice device = c.newInstance(88, 1, 1, "test", 1313, 123123, "descriptor", true,
						InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_DPAD,
						16, null, false, false);
				return device;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return InputDevice.getDevice(id);
	}

	public static int getSources(InputDevice inputDevice) {
		return inputDevice.getSources();
	}

	/**
	 * Class.forName resolves through this class's own loader, not CONTEXT's, and targets the
	 * GamepadController in the sdk.controller package, not the one in this shell package. The
	 * result of its onKey is returned, or null on any failure; the log reads the key code first,
	 * so a null event also ends in the catch.
	 */
	public static KeyEvent onKey( KeyEvent event, Object obj ) {
		KeyEvent keyEvent;
		try {
			Class clazz = Class.forName("com.selvatix.gamepad.sdk.controller.GamepadController");
			Method method = clazz.getMethod("onKey", KeyEvent.class, Object.class);
			Log.i("kyx_tv", "obj:" + event.getKeyCode());
			keyEvent = (KeyEvent) method.invoke(null, event, obj);
		} catch (Throwable e) {
			e.printStackTrace();
			keyEvent = null;
		}
		return keyEvent;
	}

	public static MotionEvent onGenericMotionEvent( MotionEvent event, Object obj ) {
		MotionEvent motionEvent;
		try {
			Class clazz = Class.forName("com.selvatix.gamepad.sdk.controller.GamepadController");
			Method method = clazz.getMethod("onGenericMotionEvent", MotionEvent.class, Object.class);
			motionEvent = (MotionEvent) method.invoke(null, event, obj);
		} catch (Throwable e) {
			e.printStackTrace();
			motionEvent = null;
		}
		return motionEvent;
	}

	/**
	 * onResume and onPause load WrapperBridge through the given context's loader and pass that
	 * same context on; failures are only printed.
	 */
	public static void onResume( Context context ) {
		try {
			ClassLoader loader = context.getClassLoader();
			Class clazz = loader.loadClass("com.selvatix.gamepad.sdk.WrapperBridge");
			Method method = clazz.getMethod("onResume", Context.class);
			method.invoke(null, context);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onPause( Context context ) {
		try {
			ClassLoader loader = context.getClassLoader();
			Class clazz = loader.loadClass("com.selvatix.gamepad.sdk.WrapperBridge");
			Method method = clazz.getMethod("onPause", Context.class);
			method.invoke(null, context);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like onKey, this resolves the class through this class's own loader, not the context's.
	 */
	public static void init( Context context ) {
		try {
			Class clazz = Class.forName("com.selvatix.gamepad.sdk.controller.GamepadController");
			Method method = clazz.getMethod("init", Context.class);
			method.invoke(null, context);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
