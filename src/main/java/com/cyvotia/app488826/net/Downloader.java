package com.cyvotia.app488826.net;

import android.content.Context;

import com.cyvotia.app488826.listener.TextListener;

import java.io.OutputStream;

/**
 * Base contract for any resource downloader service
 */
public interface Downloader {

    /**
     * Initialize this downloader
     */
    public void initialize(Context context);
    
    /**
     * Shutdown this downloader
     */
    public void shutdown(Context context);
    
    /**
     * Download a particular resource into a output stream
     *
     * A TextListener is provided for notification of download state e.g. connecting, downloading, error.
     *
     * @return the status code of the download
     */
    int download(String url, OutputStream os, TextListener callback);


    /**
     * Open an InputStream for the resource without downloading it.  To be used for instances where the caller wishes
     * to handle the output
     *
     * A TextListener is provided for notification of download state e.g. connecting, downloading, error.
     * The status code is available via result.status.
     *
     * The caller needs to close the contained InputStream if no exception thrown
     */
    DownloadResult open(String url, TextListener callback);

}
