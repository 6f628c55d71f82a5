/* Stand-in for the Urban Airship push SDK: the config options the app fills in before takeOff. */
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {
    public String transport;
    public String productionAppKey;
    public String productionAppSecret;
    public boolean iapEnabled;
    public boolean inProduction;

    /** Returns fresh options with every field at its Java default; the caller fills them in. */
    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        // Context ignored; the SDK reads airshipconfig.properties from assets.
        return new AirshipConfigOptions();
    }
}
