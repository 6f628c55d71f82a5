/* Stand-in for the Flurry analytics SDK (obfuscated agent class `e`): sessions tracked in memory, events and errors go to logcat. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class e {
    private static final String TAG = "FlurryStandIn";

    private static String apiKey;
    private static boolean sessionOpen;

    private e() {
    }

    /** Called by the app just before a session starts; the stand-in has nothing to prepare. */
    public static void a() {
    }

    /** Starts a session for the given api key. */
    public static synchronized void a(Context context, String key) {
        apiKey = key;
        sessionOpen = true;
    }

    /** Ends the current session. */
    public static synchronized void a(Context context) {
        sessionOpen = false;
    }

    /** Logs an event with its parameters. */
    public static void a(String event, Map params) {
        Log.i(TAG, "event " + event + " " + params);
    }

    /** Logs an error. */
    public static void a(String message, String trace, String errorClass) {
        Log.i(TAG, "error " + errorClass + ": " + message + "\n" + trace);
    }
}
