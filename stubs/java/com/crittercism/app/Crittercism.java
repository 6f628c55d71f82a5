/* Stand-in for the Crittercism crash-report SDK: init and metadata are kept in memory, nothing is sent. */
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public final class Crittercism {
    private static Context context;
    private static String appId;
    private static JSONObject metadata;

    private Crittercism() {
    }

    public static synchronized void init(Context ctx, String id, String key, String secret) {
        context = ctx;
        appId = id;
    }

    public static synchronized void setMetadata(JSONObject data) {
        metadata = data;
    }
}
