/*
 * Starts the Urban Airship push service only after the app settings load and both credentials are
 * non-blank, and logs instead of rethrowing any exception from setup, start or teardown.
 */
package com.cyvotia.app488826.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.config.AppConfig;
import com.cyvotia.app488826.utils.Strings;
import com.urbanairship.push.PushService;

@Deprecated
public class SafePushService extends PushService {
  @Override
  public void onStart(Intent intent, int startId) {
    String key = null;
    String secret = null;
    try {
      // Settings are initialised before the config is read. If either call throws, key and secret
      // stay null, so the blank check below skips the start.
      ModuleRegistry.getInstance().getSettings().initOnce(this);
      AppConfig config = ModuleRegistry.getInstance().getSettings().getAppConfig();
      
      key = config.getUrbanAirshipAppKey();
      secret = config.getUrbanAirshipAppSecret();
    } catch (Exception e) {
      Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
    }
    
    // The superclass onStart is not called here, so this start request does nothing.
    if (Strings.isBlank(key) || Strings.isBlank(secret)) {
      Log.w("CyvoTia", "Skipping UrbanAirship Service start");
      return;
    }
    try {
      super.onStart(intent, startId);
    } catch (Exception e) {
      Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
    }
  }

  @Override
  public void onDestroy() {
    try {
      super.onDestroy();
    } catch (Exception e) {
      Log.w("CyvoTia", "Failed to destroy UrbanAirship Service", e);
    }
  }
}
