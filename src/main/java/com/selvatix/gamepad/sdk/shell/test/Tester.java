/*
 * Finds gamepads among the system's input devices and maps between device ids and one player slot,
 * 0. isGamepad is the shared filter. getConnectedController returns the first device that passes
 * it, and the two conversions return -1 when no device matches or the player number is not 0.
 * getString returns "/", because getN builds an empty string.
 */
package com.selvatix.gamepad.sdk.shell.test;

import android.view.InputDevice;
import android.view.MotionEvent;

public class Tester {

	public static String getString() {
		StringBuffer sb = new StringBuffer();

		sb.append(getN());
		sb.append("/");
		return sb.toString();
	}

	public static String getN() {

		StringBuffer sb = new StringBuffer();
		return sb.toString();
	}

	public static String getName(InputDevice device) {

		if (isGamepad(device)) {
			return "OUYA GAME CONTROLLER";
		}

		return device.getName();
	}

	/**
	 * Any matching gamepad maps to player 0, so two connected gamepads both report 0.
	 */
	public static int getPlayerNumFromDeviceId(int deviceId) {
		int playerNum = -1;
		InputDevice device = InputDevice.getDevice(deviceId);
		if (device != null && isGamepad(device)) {
			playerNum = 0;
		}
		return playerNum;
	}

	public static int getDeviceIdFromPlayerNum(int playerNum) {
		int deviceId = -1;
		InputDevice device = getConnectedController();
		if (device != null && playerNum == 0) {
			deviceId = device.getId();
		}
		return deviceId;
	}

	public static InputDevice getConnectedController() {
		InputDevice currentConnectedController = null;
		int[] deviceIds = InputDevice.getDeviceIds();
		// A null id array ends the loop at once, and the method returns null.
		for (int i = 0; deviceIds != null && i < deviceIds.length; i++) {
			InputDevice device = InputDevice.getDevice(deviceIds[i]);
			if (isGamepad(device)) {
				currentConnectedController = device;
				break;
			}
		}
		return currentConnectedController;
	}

	/**
	 * A device passes only when its sources contain the full gamepad or joystick bits, its name
	 * contains none of several excluded substrings (one is allowed back when the name also
	 * contains "gamepad"), and it reports a motion range for AXIS_RZ.
	 */
	public static boolean isGamepad(InputDevice device) {

		boolean rt = false;
		int sources = device.getSources();
		boolean mask = (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
				|| (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;

		String deviceName = device.getName();
		if (!deviceName.contains("eventserver-Joystick")
				&& (!deviceName.contains("alitv") || deviceName
						.contains("gamepad")) && !deviceName.contains("sun6i")
				&& mask) {
			InputDevice.MotionRange motionRange = device
					.getMotionRange(MotionEvent.AXIS_RZ);
			if (null != motionRange) {
				rt = true;
			}
		}
		return rt;
	}

}
