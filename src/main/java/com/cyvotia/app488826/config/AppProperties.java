/*
 * Holds key/value settings read once from the app.conf asset and serves them through typed getters
 * with defaults. Call load with a Context first; until then the table is empty and every lookup
 * returns its default.
 */
package com.cyvotia.app488826.config;

import android.content.Context;

import com.cyvotia.app488826.utils.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Application properties loaded from the app.conf asset
 */
public final class AppProperties {

    private static final AppProperties instance = new AppProperties();

    private final Properties properties = new Properties();
    /**
     * Set only after a load that did not throw, so a failed open or parse lets the next load call
     * try again.
     */
    private boolean loaded = false;

    public static final AppProperties getInstance()
    {
        return instance;
    }

    public final String getProperty(String key, String defaultValue)
    {
        String val = properties.getProperty(key);

        return Strings.isBlank(val) ? defaultValue : val;
    }

    public final String getRawProperty(String key)
    {
        return properties.getProperty(key);
    }

    public final String getNonBlankProperty(String key, String defaultValue)
    {
        String val = getRawProperty(key);

        return Strings.isBlank(val) ? defaultValue : val;
    }

    /**
     * A missing key gives 0; a present but non-numeric value throws NumberFormatException.
     */
    public final float getFloat(String key)
    {
        String val = getRawProperty(key);

        return val == null ? 0 : Float.parseFloat(val);
    }

    /**
     * Only a missing key falls back to the default; an empty or non-numeric value throws
     * NumberFormatException.
     */
    public final int getInt(String key, int defaultValue)
    {
        String val = getRawProperty(key);

        return val != null ? Integer.parseInt(val) : defaultValue;
    }

    public final long getLong(String key, long defaultValue)
    {
        String val = getRawProperty(key);

        return val != null ? Long.parseLong(val) : defaultValue;
    }

    /**
     * A missing key gives true; otherwise only the text "true" in any case gives true, so "yes" or
     * "1" gives false.
     */
    public final boolean getBoolean(String key)
    {
        String val = getRawProperty(key);

        return val == null ? true : Boolean.parseBoolean(val);
    }

    /**
     * Synchronized so two first calls cannot both read the asset; later calls return at once.
     */
    public synchronized final void load(Context context) throws IOException
    {
        if (loaded)
            return;

        InputStream is = null;

        try {
            is = context.getAssets().open("app.conf");
            properties.load(is);
        }
        finally {
            if (is != null)
                is.close();
        }

        loaded = true;
    }

}
