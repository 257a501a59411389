/*
 * Relays gamepad events and lifecycle calls by reflection to a controller class and a native
 * controller class, both loaded through the class loader of a stored context. init stores the
 * context and caches the controller class. Most other entry points call init with
 * ScreenshotUtils.CONTEXT when nothing is cached, so init must have run or that context must be
 * ready before events arrive. Every failure, including a class that is still missing, is caught
 * and printed, and the key methods then return null.
 */
package com.selvatix.gamepad.sdk.shell.gamepad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.InputQueue;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.selvatix.gamepad.sdk.shell.screenshot.ScreenshotUtils;
import com.selvatix.gamepad.sdk.shell.utils.InitUtils;

import java.lang.reflect.Method;

public class GamepadController {

	/**
	 * Set by init and read by every loader lookup here; showMyWorld and dismissMyWorld read it
	 * without calling init first.
	 */
	public static Context CONTEXT;
	/**
	 * The cached GameControllerV3 class; it stays null if loading fails, so the next entry point
	 * tries init again.
	 */
	private static Class clazz = null;

	public static void init( Context context ) {
		CONTEXT = context;
		try {
			// CONTEXT has already been updated even when this load throws.
			clazz = CONTEXT.getClassLoader().loadClass("com.selvatix.gamepad.sdk.controller.v3.GameControllerV3");
			Log.i("kyx_clazz","clazz:"+clazz);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onGenericMotionEvent( MotionEvent event, Object obj ) {
		try {
			// If the lazy init also fails, clazz stays null, so getMethod throws
			// NullPointerException and the catch prints it.
			if (clazz == null) {
				init(ScreenshotUtils.CONTEXT);
			}
			Method method = clazz.getMethod("onGenericMotionEvent", MotionEvent.class, Object.class);
			method.invoke(null, event, obj);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void resume( Context context ) {
		try {
			if (clazz == null) {
				init(ScreenshotUtils.CONTEXT);
			}
			// The native controller class is looked up again on every call and never cached; init
			// is still needed first so that CONTEXT is set.
			Class c = CONTEXT.getClassLoader().loadClass("com.selvatix.gamepad.sdk.controller.v3.NativeController");
			Method method = c.getMethod("resume", Context.class);
			method.invoke(null, context);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void pause( Context context ) {
		try {
			if (clazz == null) {
				init(ScreenshotUtils.CONTEXT);
			}
			Class c = CONTEXT.getClassLoader().loadClass("com.selvatix.gamepad.sdk.controller.v3.NativeController");
			Method method = c.getMethod("pause", Context.class);
			method.invoke(null, context);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void setInputQueue( InputQueue queue ) {
		try {
			if (clazz == null) {
				init(ScreenshotUtils.CONTEXT);
			}
			Class c = CONTEXT.getClassLoader().loadClass("com.selvatix.gamepad.sdk.controller.v3.NativeController");
			Method method = c.getMethod("setInputQueue", InputQueue.class);
			method.invoke(null, queue);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns whatever the controller's onKey returns, or null when init, the lookup or the call
	 * fails.
	 */
	public static KeyEvent onKey( KeyEvent event, Object obj ) {
		KeyEvent keyEvent;
		try {
			if (clazz == null) {
				init(ScreenshotUtils.CONTEXT);
			}
			Method method = clazz.getMethod("onKey", KeyEvent.class, Object.class);
			keyEvent = (KeyEvent) method.invoke(null, event, obj);
		} catch (Throwable e) {
			e.printStackTrace();
			keyEvent = null;
		}
		return keyEvent;
	}

	/**
	 * Unlike onKey, this skips the cache and loads the controller through the application
	 * context's loader. When CONTEXT is unset it calls InitUtils.reinit, which needs the context
	 * to be an Activity; any other context makes the cast throw, and null is returned.
	 */
	public static KeyEvent onKeyTest( Context context, KeyEvent event, Object obj ) {
		KeyEvent keyEvent;
		try {
			if (CONTEXT == null) {
				InitUtils.reinit((Activity) context);
			}
			ClassLoader loader = context.getApplicationContext().getClassLoader();
			Class c = loader.loadClass("com.selvatix.gamepad.sdk.controller.v3.GameControllerV3");
			Method method = c.getMethod("onKey", KeyEvent.class, Object.class);
			keyEvent = (KeyEvent) method.invoke(null, event, obj);
		} catch (Throwable e) {
			e.printStackTrace();
			keyEvent = null;
		}
		return keyEvent;
	}

	/**
	 * showMyWorld and dismissMyWorld call static methods on the dialog class and pass the activity
	 * on; failures are only printed.
	 */
	public static void showMyWorld( Activity activity ) {
		try {
			ClassLoader loader = CONTEXT.getClassLoader();
			Class c = loader.loadClass("com.selvatix.gamepad.sdk.views.MyWorldDialog");
			Method method = c.getMethod("showDialog", Activity.class);
			method.invoke(null, activity);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void dismissMyWorld( Activity activity ) {
		try {
			ClassLoader loader = CONTEXT.getClassLoader();
			Class c = loader.loadClass("com.selvatix.gamepad.sdk.views.MyWorldDialog");
			Method method = c.getMethod("dismissDialog", Activity.class);
			method.invoke(null, activity);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
