/* Stand-in for the Urban Airship push SDK: takeOff only records the application and its options. */
package com.urbanairship;

import android.app.Application;

public class UAirship {
    private static UAirship shared;

    private final Application application;
    private final AirshipConfigOptions options;

    private UAirship(Application application, AirshipConfigOptions options) {
        this.application = application;
        this.options = options;
    }

    public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
        if (application == null || options == null) {
            throw new IllegalArgumentException("application and options are required");
        }
        shared = new UAirship(application, options);
    }
}
