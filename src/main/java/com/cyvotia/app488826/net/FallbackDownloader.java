package com.cyvotia.app488826.net;

import android.content.Context;

import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.listener.TextListener;
import com.cyvotia.app488826.services.LoggerModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps another downloader and attempts to fallback to a secondary if the original downloader is unable to do so
 */
public final class FallbackDownloader implements Downloader {

    /**
     * Both delegates receive the same url and callback; download hands the primary a buffer.
     */
    private Downloader primary;
    private Downloader fallback;

    public FallbackDownloader(Downloader primary, Downloader fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    @Override
    public final int download(String url, OutputStream os, TextListener callback) {
        // A preset failure status, so an exception from the primary also triggers the fallback.
        int status = 268435712;
        // The primary writes into a buffer, so bytes of a download that fails midway never reach
        // os ahead of the fallback's.
        ByteArrayOutputStream primaryOut = new ByteArrayOutputStream();

        try {
            status = primary.download(url, primaryOut, callback);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        // fall back on errors other than a too big resource or out of memory
        if ((0x11000000 & status) == 268435456
                && status != 268439568 && status != 268435472) {
            LoggerModule.getLogger().warning("Primary downloader ["+
                    primary.getClass().getSimpleName() +
                    "] failed, falling back to [" +
                    fallback.getClass().getSimpleName() + "]");
            // The fallback's result or exception is returned as is, with no further retry.
            status = fallback.download(url, os, callback);
        } else {
            try {
                primaryOut.writeTo(os);
            } catch (IOException e) {
                ErrorReporter.report(e);
                status = 268435473;
            }
        }
        return status;
    }

    @Override
    public final DownloadResult open(String url, TextListener callback) {
        DownloadResult result = new DownloadResult();
        // Kept if primary.open throws, which sends the call on to the fallback.
        result.status = 268435712;
        try {
            result = primary.open(url, callback);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        // Same rule as download: too-big and out-of-memory results are final.
        if ((result.status & 0x11000000) == 268435456
                    && result.status != 268439568  && result.status != 268435472) {
            LoggerModule.getLogger().warning("Primary downloader ["+
                    primary.getClass().getSimpleName() +
                    "] failed, falling back to [" +
                    fallback.getClass().getSimpleName() + "]");
            result = fallback.open(url, callback);
        }
        return result;
    }

    @Override
    public final void initialize(Context context) {
        // Both delegates are always initialized, and shut down below, in primary-then-fallback
        // order.
        primary.initialize(context);
        fallback.initialize(context);
    }

    @Override
    public final void shutdown(Context context) {
        primary.shutdown(context);
        fallback.shutdown(context);
    }
}
