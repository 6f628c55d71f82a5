/* Stand-in for the Socialize comments SDK: config kept in memory; the action bar call just inflates the given layout. */
package com.socialize;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarListener;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.util.HashMap;
import java.util.Map;

public final class Socialize {
    private static final Socialize SERVICE = new Socialize();
    private static final UI SOCIALIZE_UI = new UI();

    private final Config config = new Config();

    private Socialize() {
    }

    public static Socialize getSocialize() {
        return SERVICE;
    }

    public static UI getSocializeUI() {
        return SOCIALIZE_UI;
    }

    public Config getConfig() {
        return config;
    }

    /** Plain property store for the settings the app hands over. */
    public static final class Config {
        private final Map<String, String> properties = new HashMap<String, String>();

        public synchronized void setProperty(String key, String value) {
            properties.put(key, value);
        }

        public synchronized void setSocializeCredentials(String consumerKey, String consumerSecret) {
            properties.put("socialize.consumer.key", consumerKey);
            properties.put("socialize.consumer.secret", consumerSecret);
        }

        public synchronized void setFacebookAppId(String appId) {
            properties.put("facebook.app.id", appId);
        }
    }

    /** UI entry point; no action bar is drawn. */
    public static final class UI {
        private UI() {
        }

        /** Returns the given layout, inflated; the entity, options and listener are not used. */
        public View showActionBar(Activity activity, int layoutId, Entity entity, ActionBarOptions options,
                ActionBarListener listener) {
            return LayoutInflater.from(activity).inflate(layoutId, null);
        }
    }
}
