package com.apsalar.sdk;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Apsalar analytics SDK, a service that can't be reached here: each event is
 * logged with its parameters (tag "Apsalar") as the service would receive it.
 */
public class Apsalar {

    public static void event(String name) {
        Log.i("Apsalar", name);
    }

    public static void event(String name, String param) {
        Log.i("Apsalar", name + " " + param);
    }

    public static void eventJSON(String name, JSONObject params) {
        Log.i("Apsalar", name + " " + params);
    }
}
