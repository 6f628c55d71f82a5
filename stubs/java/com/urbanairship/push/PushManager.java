/* Stand-in for the Urban Airship push SDK: enabling push plainly gives this install a push id. */
package com.urbanairship.push;

public class PushManager {
    private static final PushManager SHARED = new PushManager();

    private final PushPreferences preferences = new PushPreferences();

    private PushManager() {
    }

    public static PushManager shared() {
        return SHARED;
    }

    public static void enablePush() {
        SHARED.preferences.enable();
    }

    public PushPreferences getPreferences() {
        return preferences;
    }
}
