// Stand-in for the device's gamepad SDK: the lifecycle bridge that GamepadClient
// reaches by reflection.
package com.selvatix.gamepad.sdk;

import android.content.Context;

public class WrapperBridge {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
