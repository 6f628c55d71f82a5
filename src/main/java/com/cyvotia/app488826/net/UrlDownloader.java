/*
 * Opens any URL that java.net.URL supports with fixed 20-second connect and read timeouts.
 * Failures map to the same statuses HttpDownloader uses. It keeps no shared state, so initialize
 * and shutdown do nothing.
 */
package com.cyvotia.app488826.net;

import android.content.Context;

import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.listener.TextListener;
import com.cyvotia.app488826.services.LoggerModule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Basic URL downloader
 */
public final class UrlDownloader extends AbstractDownloader {
    private int connectTimeout = 20000;
    private int readTimeout = 20000;

    public UrlDownloader(Context context) {
        super(context);
    }


    @Override
    public final void initialize(Context context) {
    }

    @Override
    public final void shutdown(Context context) {
    }

    @Override
    public final DownloadResult open(String url, TextListener callback) {
        DownloadResult result = new DownloadResult();

        try {
            LoggerModule.getLogger().info("Opening URL [" + url + "]");
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // getInputStream performs the connection, so timeouts and an HTTP 404, which
            // HttpURLConnection raises as FileNotFoundException, surface here.
            result.stream = connection.getInputStream();
            // contentLength stays -1 and no size check happens before streaming, so download shows
            // KB progress and applies its byte limit only while reading.
            result.status = 16777217;

        } catch (MalformedURLException e) {
            ErrorReporter.logWarning("Invalid URL " + url, e);
            result.status = 268439553;

        } catch (SocketTimeoutException e ) {
            // SocketTimeoutException covers both connect and read timeouts here.
            ErrorReporter.logWarning("Connection timeout " + url, e);
            result.status = 268439552;

        } catch (FileNotFoundException e) {
            ErrorReporter.logWarning("Resource not found " + url, e);
            result.status = 268435457;

        } catch (IOException e) {
            ErrorReporter.logWarning("Connection failure " + url, e);
            result.status = 268435473;
        }

        return result;
    }
}
