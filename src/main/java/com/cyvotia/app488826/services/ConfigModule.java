/*
 * Loads and holds the two configuration sources that other modules read through getConfigStore and
 * getAppConfig. onInit first loads system properties, then the app config from the bundled
 * config.json. When config.live.enabled is set, it replaces that config with a remote copy fetched
 * through an HTTP downloader that has a URL fallback. onRelease nulls both values and shuts the
 * downloader down, so the getters return null until the next init.
 */
package com.cyvotia.app488826.services;

import android.content.Context;

import com.cyvotia.app488826.config.AppConfig;
import com.cyvotia.app488826.config.AppProperties;
import com.cyvotia.app488826.config.AssetConfigLoader;
import com.cyvotia.app488826.config.RemoteConfigLoader;
import com.cyvotia.app488826.net.FallbackDownloader;
import com.cyvotia.app488826.net.HttpDownloader;
import com.cyvotia.app488826.net.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class ConfigModule extends BaseModule {

    private AppConfig appConfig;
    private AppProperties configStore;
    
    private FallbackDownloader liveConfigDownloader;
    
    @Override
    protected final synchronized boolean onInit(Context context) throws IOException, JSONException {
        // Loading runs only when either value is missing.
        if (appConfig == null || configStore == null) {
            //load system configurations
            this.configStore = AppProperties.getInstance();
            configStore.load(context);
            //load configuration from assets, then from the remote host when live configuration is enabled
            final AssetConfigLoader localLoader = new AssetConfigLoader("config.json");
            this.appConfig = localLoader.load(context);
            
            if (configStore.getBoolean("config.live.enabled")) {
                // The host and build id come from the asset config, so the local copy has to load
                // before the remote loader is built.
                final String host = appConfig.getHost();
                final String buildId = appConfig.getBuildId();
                final RemoteConfigLoader remoteLoader = new RemoteConfigLoader("config.json", host, buildId);
                remoteLoader.onPrepare(context);

                liveConfigDownloader = new FallbackDownloader(new HttpDownloader(context), new UrlDownloader(context));
                liveConfigDownloader.initialize(context);
                remoteLoader.setDownloader(liveConfigDownloader);
                // The maximum age in minutes comes from config.max.life; -1 is passed when that
                // key is unset.
                remoteLoader.setMaxAgeMinutes(configStore.getLong("config.max.life", -1L));
                // appConfig becomes whatever the remote loader returns, replacing the asset copy.
                appConfig = remoteLoader.load(context);
            }
        }
        
        return true;
    }
    
    @Override
    protected final void onRelease(Context context) {
        this.configStore = null;
        this.appConfig = null;
        
        // The downloader exists only if live config was enabled when onInit ran.
        if (liveConfigDownloader != null) {
            liveConfigDownloader.shutdown(context);
        }
    }

    public final AppConfig getAppConfig() {
        return appConfig;
    }

    public final AppProperties getConfigStore() {
        return configStore;
    }
    
}
