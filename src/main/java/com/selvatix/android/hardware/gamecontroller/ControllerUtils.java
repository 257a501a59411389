/*
 * Scans the input devices the platform reports and sorts them by source bits, motion axes and
 * device name, so callers can pick the first gamepad-like device or the first remote-like device.
 * Both scans walk InputDevice.getDeviceIds() in order and stop at the first match, and they return
 * null when nothing matches.
 */
package com.selvatix.android.hardware.gamecontroller;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;

public class ControllerUtils {

    public static InputDevice getConnectedController(Context context){
        InputDevice device = null;

        int[] deviceIds = InputDevice.getDeviceIds();

        // The null check on the id array sits in the loop condition, so a null array acts like an
        // empty one and the method returns null.
        for( int i = 0; deviceIds != null && i < deviceIds.length; ++i ){
            InputDevice tmp = InputDevice.getDevice( deviceIds[i] );
            boolean isGamePad = isGamepad(tmp);
            if( isGamePad ){
                device = tmp;
                break;
            }
        }

        return device;
    }

    /**
     * Returns one fixed label for a null device and another fixed label for any non-null device;
     * no field of the device is read.
     */
    public static String getDeviceId(InputDevice dev){
        String devId = "kyx_device";
        if( dev == null ){
            return devId;
        }
        devId = "Ouya Game Controller";
        return devId;
    }

    public static InputDevice getRemoteController(Context context){
        InputDevice device = null;

        int[] deviceIds = InputDevice.getDeviceIds();

        for( int i = 0; deviceIds != null && i < deviceIds.length; ++i ){
            InputDevice tmp = InputDevice.getDevice( deviceIds[i] );
            boolean isRemote = isRemote(tmp) ;
            if( isRemote ){
                device = tmp;
                break;
            }
        }

        return device;
    }


    /**
     * A device passes only if its sources contain the full gamepad or joystick mask, its name
     * matches none of the excluded substrings, and it reports an AXIS_RZ motion range; for
     * example, a joystick device named with "sun6i" is rejected even if it has an RZ axis.
     */
    public static boolean isGamepad(InputDevice dev) {
        if( dev == null ) return true;
        int sources = dev.getSources();
        // Masking and then comparing for equality needs every bit of the constant, not just some
        // overlap, because SOURCE_GAMEPAD and SOURCE_JOYSTICK each combine a class bit with a
        // device bit.
        boolean hasGamepadKey = (((sources &
                InputDevice.SOURCE_GAMEPAD) ==
                InputDevice.SOURCE_GAMEPAD)
                ||
                ((sources &
                        InputDevice.SOURCE_JOYSTICK) ==
                        InputDevice.SOURCE_JOYSTICK)
        );
        String name = dev.getName();
		// The name rules override the source check; the "alitv" rule spares names that also
		// contain "gamepad".
		if (name.contains("eventserver-Joystick")
				|| (name.contains("alitv") && !name
						.contains("gamepad"))
				|| name.contains("sun6i")) {
			hasGamepadKey = false;
		}
        return  hasGamepadKey &&
                (dev.getMotionRange(MotionEvent.AXIS_RZ) != null);
    }
    
    /**
     * The name patterns here are the same ones isGamepad rejects, so a device with such a name
     * counts as a remote and never as a gamepad; otherwise a pressure axis or the full DPAD source
     * mask is enough.
     */
    public static boolean isRemote(InputDevice dev){
 	   String name = dev.getName();
 	   return ((name.contains("alitv") && !name.contains("gamepad")) || name.contains("sun6i") ||
                (dev.getMotionRange(MotionEvent.AXIS_PRESSURE) != null) || ((dev.getSources() & InputDevice.SOURCE_DPAD) ==
                 InputDevice.SOURCE_DPAD));
    }

}
