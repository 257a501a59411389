// Stand-in for the device's gamepad SDK: the environment check that GamepadClient
// and VitrualKeyControllerClient reach by reflection.
package com.selvatix.gamepad.sdk.utils;

public class Env {

	/** Set by VitrualKeyController.Init, cleared by its onDestroy. */
	public static boolean vitrualKeyConnect;

	public static boolean isVitrualKeyConnect() {
		return vitrualKeyConnect;
	}
}
