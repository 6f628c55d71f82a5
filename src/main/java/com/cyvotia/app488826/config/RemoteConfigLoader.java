/*
 * Fetches the config payload over HTTP, caches each fetched payload in app file storage under the
 * asset's name, and falls back to the bundled asset when the download fails. onPrepare and
 * setDownloader must both run before openStream. openStream tries a fresh cached file first, then
 * the network, then the asset.
 */
package com.cyvotia.app488826.config;

import android.content.Context;

import com.cyvotia.app488826.cache.DownloadCodes;
import com.cyvotia.app488826.net.DownloadResult;
import com.cyvotia.app488826.net.Downloader;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.services.LoggerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Loads application config payload from remote Http source, falling back on an asset file if not retrieved
 */
public final class RemoteConfigLoader extends AssetConfigLoader {

    private String remoteUrl;
    private Downloader downloader;
    /**
     * Zero or less, including the -1 default, turns off the cached-file path, so every load goes
     * to the network.
     */
    private long maxAgeMinutes = -1;
    private String cacheFilePath;
    /**
     * Set when openStream returns a network stream; closeStream reads it to decide whether to
     * write the cache.
     */
    private boolean fetched = false;

    private String baseUrl;
    private String buildId;

    public RemoteConfigLoader(String assetName, String baseUrl, String buildId) {
        super(assetName);
        this.baseUrl = baseUrl;
        this.buildId = buildId;
    }


    @Override
    public final void onPrepare(Context context) {
        super.onPrepare(context);
        // The cache file sits in the app's private files dir under the asset's name. The remote
        // URL joins baseUrl and buildId around the config.url.root property, or around the shown
        // default path when that property is blank.
        this.cacheFilePath = context.getFilesDir() + System.getProperty("file.separator") + getAssetName();

        // Built remoteUrl
        this.remoteUrl = baseUrl + AppProperties.getInstance().getProperty(
                "config.url.root", "/app_manager/edit_app/mashup/get_app_config/?build=")
                + buildId;
    }

    @Override
    public final InputStream openStream(Context context) throws IOException
    {
        try {

            LoggerModule.getLogger().info("Checking local file path for config: " + cacheFilePath);

            File localConfigFile = new File(cacheFilePath);

            // The cache is used only if it exists and is younger than maxAgeMinutes. With 30
            // minutes the limit is 30 * 60 * 1000 = 1,800,000 ms, so a file written 20 minutes ago
            // is served; the product is a long because maxAgeMinutes is.
            if (localConfigFile.exists() && (maxAgeMinutes > 0)) {
                long fileAgeMillis = System.currentTimeMillis() - localConfigFile.lastModified();

                if (fileAgeMillis < (maxAgeMinutes * 60 * 1000)) {
                    LoggerModule.getLogger().info("Using local file path for config: " + cacheFilePath);
                    return new FileInputStream(localConfigFile);
                }
            }

            LoggerModule.getLogger().info("Checking remote file path for config: " + remoteUrl);

            DownloadResult result = downloader.open(remoteUrl,null);

            // Success needs bit 0x01000000 set and bit 0x10000000 clear; any other status falls
            // back to the asset.
            if ((result.status & 0x11000000) == 0x01000000) {
                LoggerModule.getLogger().info("Using remote file path for config: " + remoteUrl);
                fetched = true;
                return result.stream;
            }

            LoggerModule.getLogger().warning("Live config download failed with result [" + DownloadCodes.describe(result.status) + "], reverting to default");
            return super.openStream(context);
        }
        catch (Exception ex) {
            // Any exception above, including an unset downloader or a failed cache open, is
            // reported and the asset is served; an exception from opening the asset itself
            // propagates to load.
            ErrorReporter.report(ex);
        }

        return super.openStream(context);
    }

    @Override
    public final void closeStream(Context context, InputStream stream, JSONObject payload) throws IOException {
        super.closeStream(context, stream, payload);

        // Only a payload fetched from the network is written back, so the cache file's age is the
        // age of the live config and a fallback to the asset is not kept.
        if (payload != null && fetched)
        {
            FileOutputStream fos = null;
            try
            {
                // Overwrites the whole file, which also resets its lastModified time and so its
                // age; getBytes uses the platform default charset.
                fos = new FileOutputStream(cacheFilePath);
                fos.write(payload.toString().getBytes());
                fos.flush();
            }
            finally {
                if (fos != null)
                    fos.close();
            }
        }
    }



    public final void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    public final void setMaxAgeMinutes(long maxAgeMinutes) {
        this.maxAgeMinutes = maxAgeMinutes;
    }
}
