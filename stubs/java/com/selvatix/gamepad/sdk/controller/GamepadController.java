// Stand-in for the device's gamepad SDK: the controller entry points that
// GamepadClient reaches by reflection. Events are handed back as they came.
package com.selvatix.gamepad.sdk.controller;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class GamepadController {

	public static void init(Context context) {
	}

	public static KeyEvent onKey(KeyEvent event, Object obj) {
		return event;
	}

	public static MotionEvent onGenericMotionEvent(MotionEvent event, Object obj) {
		return event;
	}
}
