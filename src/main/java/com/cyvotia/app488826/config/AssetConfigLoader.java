/*
 * Serves the config payload straight from a named asset file. It hands ConfigLoader.load a stream
 * to parse and closes that stream afterwards, ignoring the payload argument.
 */
package com.cyvotia.app488826.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Loads application config from an asset file
 */
public class AssetConfigLoader extends ConfigLoader {

    private String assetName;

    public AssetConfigLoader(String assetName)
    {
        this.assetName = assetName;
    }

    @Override
    public InputStream openStream(Context context) throws IOException
    {
        return context.getAssets().open(assetName);
    }

    /**
     * The stream is null when openStream threw, and the check keeps load's finally block from
     * raising a second error.
     */
    @Override
    public void closeStream(Context context, InputStream stream, JSONObject payload) throws IOException {
        if (stream != null)
            stream.close();
    }

    protected final String getAssetName() {
        return assetName;
    }
}
