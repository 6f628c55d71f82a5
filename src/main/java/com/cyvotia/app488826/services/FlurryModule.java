/*
 * Sets up crash reporting and Flurry session calls. onInit caches the Flurry id and starts
 * Crittercism with ids from the config store, and attaches app metadata when the app id is
 * positive. start, when enabled, makes its Flurry calls with the context, the id and, for a
 * positive app id, the same metadata as a map, then sets sessionStarted. stop makes its Flurry
 * call only while sessionStarted is set, then clears it, and logError forwards errors only in
 * between. Every Flurry call is gated by flurry.enabled, which is read on each call.
 */
package com.cyvotia.app488826.services;

import android.content.Context;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.config.AppConfig;
import com.cyvotia.app488826.config.AppProperties;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.utils.Throwables;
import com.crittercism.app.Crittercism;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class FlurryModule extends BaseModule {

    private static final FlurryModule INSTANCE = new FlurryModule();
    
    private String flurryId = null;
    private boolean sessionStarted = false;
    
    @Override 
    protected final synchronized boolean onInit(Context context) {
        // Reads and caches flurry.id here so that start reuses it.
        getFlurryId();

        final AppProperties config = ModuleRegistry.getInstance().getSettings().getConfigStore();
        
        final String id = config.getRawProperty("crittercism.id");
        final String key = config.getRawProperty("crittercism.key");
        final String secret = config.getRawProperty("crittercism.secret");
        // Passes the application context rather than the given one, so the reporter does not hold
        // a short-lived context.
        Crittercism.init(context.getApplicationContext(), id, key, secret);
        
        // A metadata failure, such as a JSONException from put, is reported and does not stop
        // onInit from returning true.
        try {
            final AppConfig appConfig = ModuleRegistry.getInstance().getSettings().getAppConfig();
            final int appId = appConfig.getAppId();
            // A zero or negative app id skips the metadata entirely.
            if(appId > 0) {
                final JSONObject props = new JSONObject();
                props.put("APP_ID", String.valueOf(appId));
                props.put("BUILD_ID", appConfig.getBuildId());
                props.put("USER_ID", appConfig.getUser());
                
                props.put("Display name", appConfig.getDisplayName());
                props.put("Revision", appConfig.getVersion());
                
                Crittercism.setMetadata(props);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        
        return true;
    }

    public final void logError(Throwable th) {
        // Errors raised before start, after stop, or while Flurry is disabled are dropped.
        if (!isEnabled() || !sessionStarted) {
            return;
        }
        String msg = th.getMessage();
        if (msg == null) {
            // A null message falls back to the exception's simple class name, for example
            // NullPointerException.
            msg = th.getClass().getSimpleName();
        }
        String errTrace = Throwables.stackTraceOf(th);
        // The trace is cut to its first 255 characters, so a 1,000-character trace keeps
        // characters 0 to 254.
        if (errTrace != null && errTrace.length() > 255) {
            errTrace = errTrace.substring(0, 255);
        }
        com.flurry.android.e.a(msg , errTrace, th.getClass().getSimpleName());
    }
    
    @Override
    public final void start(Context context) throws IOException {
        super.start(context);
        if (isEnabled()) {
            LoggerModule.getLogger().info("Flurry start session");
            //Initialize flurry session
            com.flurry.android.e.a();
            com.flurry.android.e.a(context, getFlurryId());
        	final AppConfig appConfig = ModuleRegistry.getInstance().getSettings().getAppConfig();
            final int appId = appConfig.getAppId();
            if(appId > 0) {
                final Map props = new HashMap();
                props.put("APP_ID", String.valueOf(appId));
                props.put("BUILD_ID", appConfig.getBuildId());
                props.put("USER_ID", appConfig.getUser());
                
                props.put("Display name", appConfig.getDisplayName());
                props.put("Revision", appConfig.getVersion());
                
                com.flurry.android.e.a("SESSION", props);
            }
            sessionStarted = true;
        }
    }
    
    @Override
    public final void stop(Context context) {
        super.stop(context);
        // Both checks are needed: stop without an earlier start, or with Flurry disabled, does
        // nothing.
        if (isEnabled() && sessionStarted) {
            LoggerModule.getLogger().info("Flurry end session"); 
            com.flurry.android.e.a(context);
            sessionStarted = false;
        }
    }
    
    private final String getFlurryId() {
        // The id is cached after the first read; a null property is read again on the next call.
        if (flurryId == null) {
            flurryId = ModuleRegistry.getInstance().getSettings().getConfigStore().getRawProperty("flurry.id");
        }
        return flurryId;
    }
    
    private final static boolean isEnabled() {
        final AppProperties config = ModuleRegistry.getInstance().getSettings().getConfigStore();
        // Returns false when getConfigStore returns null, for example before the settings have
        // loaded.
        return config != null ? config.getBoolean("flurry.enabled") : false;
    }
    
}
