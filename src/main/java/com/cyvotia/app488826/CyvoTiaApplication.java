/*
 * Starts the application: it sets up the settings module first, then reads push credentials from
 * its configuration and, only when both are present, starts Urban Airship push with production
 * settings.
 */
package com.cyvotia.app488826;

import android.app.Application;
import android.util.Log;

import com.cyvotia.app488826.config.AppConfig;
import com.cyvotia.app488826.utils.Strings;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class CyvoTiaApplication extends Application
{
	@Override public void onCreate()
	{
		super.onCreate();

		try
		{
			// Only the settings module is set up here, because the push keys are read from its
			// configuration on the next lines.
			ModuleRegistry.getInstance().getSettings().initOnce(this);
			/* Start the UA stuff */
			AppConfig conf = ModuleRegistry.getInstance().getSettings().getAppConfig();
			String apiKey = conf.getUrbanAirshipAppKey();
			String secret = conf.getUrbanAirshipAppSecret();

			// Push starts only if both key and secret are non-blank; if either is missing, a
			// warning is logged and the app runs without push.
			if (!Strings.isBlank(apiKey) && !Strings.isBlank(secret))
			{
				// Default options are loaded first and then overridden, so the configured key and
				// secret win over any packaged defaults.
				AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
				options.transport = "helium";
				options.productionAppKey = apiKey;
				options.productionAppSecret = secret;
				options.iapEnabled = false;
				options.inProduction = true;
				com.urbanairship.UAirship.takeOff(this, options);
				PushManager.enablePush();
				String logMsg = "UA App ID: " + PushManager.shared().getPreferences().getPushId();
				Log.i("AppHost", logMsg);
			}
			else
			{
				Log.w("AppHost", "No key or secret found to Urban Airship config");
			}
			/* End UA stuff */
		}
		catch (Exception ex)
		{
			// Any failure is only printed, so a bad configuration or push setup never stops the
			// application from starting.
			ex.printStackTrace();
		}
	}
}
