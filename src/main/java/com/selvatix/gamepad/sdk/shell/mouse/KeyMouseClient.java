/*
 * Forwards an activity's create, pause and resume to KeyMouseService by reflection, but only when
 * the device has no touch screen or a gamepad is connected. Each method loads the service through
 * the activity's class loader. If an Exception is thrown, the method asks InitUtils.reinit to
 * rebuild state, and if reinit reports success it calls itself again with the same arguments.
 */
package com.selvatix.gamepad.sdk.shell.mouse;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvatix.android.hardware.gamecontroller.ControllerUtils;
import com.selvatix.gamepad.sdk.shell.utils.Env;
import com.selvatix.gamepad.sdk.shell.utils.InitUtils;

import java.lang.reflect.Method;

public class KeyMouseClient {

    public static void onMouseCreate(Activity mActivity, Bundle savedInstanceState) {
        try {
            // For example, a touch-screen device with no controller skips the call entirely, while
            // a device without touch, or one with a connected gamepad, goes through.
            if (!Env.isTouchScreen(mActivity)
                    ||
                    ControllerUtils.getConnectedController(mActivity) != null) {
                Log.e("kyx_mouse", "onMouseCreate");
                ClassLoader loader = mActivity.getClassLoader();
                Class c = loader.loadClass("com.selvatix.gamepad.sdk.mouse.KeyMouseService");
                // The service method takes the Bundle first and the Activity second, the reverse
                // of this method's parameters.
                Method method = c.getMethod("onMouseCreate", Bundle.class, Activity.class);
                method.invoke(null, savedInstanceState, mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Each retry that fails again calls reinit again, so the chain ends only when reinit
            // returns false or the call succeeds.
            boolean reinitialized = InitUtils.reinit(mActivity);
            if (reinitialized){
                onMouseCreate(mActivity,savedInstanceState);
            }
        }
    }

    /**
     * Same gate and retry as onMouseCreate; the service method takes only the activity.
     */
    public static void onMousePause(Activity mActivity) {
        try {
            if (!Env.isTouchScreen(mActivity)
                    ||
                    ControllerUtils.getConnectedController(mActivity) != null) {
                Log.e("kyx_mouse", "onMousePause");
                ClassLoader loader = mActivity.getClassLoader();
                Class c = loader.loadClass("com.selvatix.gamepad.sdk.mouse.KeyMouseService");
                Method method = c.getMethod("onMousePause", Activity.class);
                method.invoke(null, mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            boolean reinitialized = InitUtils.reinit(mActivity);
            if (reinitialized){
                onMousePause(mActivity);
            }
        }
    }

    /**
     * Same gate and retry again; each call checks the gate anew, so a controller connected after
     * create still enables resume.
     */
    public static void onMouseResume(Activity mActivity) {
        try {
            if (!Env.isTouchScreen(mActivity)
                    ||
                    ControllerUtils.getConnectedController(mActivity) != null) {
                Log.e("kyx_mouse", "onMouseResume");
                ClassLoader loader = mActivity.getClassLoader();
                Class c = loader.loadClass("com.selvatix.gamepad.sdk.mouse.KeyMouseService");
                Method method = c.getMethod("onMouseResume", Activity.class);
                method.invoke(null, mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            boolean reinitialized = InitUtils.reinit(mActivity);
            if (reinitialized){
                onMouseResume(mActivity);
            }
        }
    }

}
