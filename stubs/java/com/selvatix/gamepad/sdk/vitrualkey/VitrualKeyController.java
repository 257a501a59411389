// Stand-in for the device's gamepad SDK: the virtual key controller that
// VitrualKeyControllerClient reaches by reflection. Devices come from the platform.
package com.selvatix.gamepad.sdk.vitrualkey;

import android.app.Activity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.selvatix.gamepad.sdk.utils.Env;

public class VitrualKeyController {

	public static void Init(Activity activity) {
		Env.vitrualKeyConnect = true;
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
		Env.vitrualKeyConnect = false;
	}

	public static int[] getDeviceIds() {
		return InputDevice.getDeviceIds();
	}

	public static InputDevice getDevice(KeyEvent event) {
		return InputDevice.getDevice(event.getDeviceId());
	}

	public static InputDevice getDevice(MotionEvent event) {
		return InputDevice.getDevice(event.getDeviceId());
	}
}
