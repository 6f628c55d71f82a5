/* Stand-in for the Urban Airship push SDK: push state kept in memory; the push id is made once. */
package com.urbanairship.push;

import java.util.UUID;

public class PushPreferences {
    private boolean pushEnabled;
    private String pushId;

    synchronized void enable() {
        pushEnabled = true;
        if (pushId == null) {
            pushId = UUID.randomUUID().toString();
        }
    }

    /** The id made when push was first enabled, or null while push was never enabled. */
    public synchronized String getPushId() {
        return pushId;
    }
}
