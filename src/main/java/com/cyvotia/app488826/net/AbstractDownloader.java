/*
 * Implements download on top of a subclass's open. A successful open is streamed in fixed-size
 * chunks into the caller's stream, with progress messages, and stops once a byte limit is passed.
 * Any other open status is passed back unchanged, and an IOException is reported and mapped to a
 * fixed status.
 */
package com.cyvotia.app488826.net;

import android.content.Context;

import com.cyvotia.app488826.R;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.listener.TextListener;
import com.cyvotia.app488826.services.LoggerModule;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Abstract downloader with basic support for max size and NumberFormatting and generic write implementation
 */
public abstract class AbstractDownloader implements Downloader {

    /**
     * Also read by subclasses for localized messages.
     */
    protected Context context;

    /** Maximum number of bytes to download; 0 or less disables the limit */
    private long maxBytes = 5242880L;
    /** Size of remote data download buffer */
    private int bufferSize = 4096;
    /** Formatter for percentage completion messages */
    private final NumberFormat percentFormat = new DecimalFormat("##0");
    /** Formatter for number of kb downloaded */
    private final NumberFormat sizeFormat = new DecimalFormat("##,##0KB");

    public AbstractDownloader(Context context) {
        this.context = context;
    }

    @Override
    public final int download(String url, OutputStream os, TextListener callback) {
        InputStream is = null;

        try {
            DownloadResult result = open(url, callback);
            // Success means the bits under mask 0x11000000 equal 0x01000000; for example 16777217
            // masks to 16777216 and passes, while 268435457 masks to 268435456 and does not.
            if ((result.status & 0x11000000) == 16777216) {
                is = result.stream;

                //write
                if (callback != null) {
                    callback.onMessage(context.getString(R.string.net_downloading));
                }
                
                // Returned unless the byte limit stops the loop.
                int status = 16777217;
                //create a not-so-large buffer and push bytes
                InputStream buffered = new BufferedInputStream(is, bufferSize);
                int bytesRead = -1;
                byte[] buffer = new byte[bufferSize];
                long bytesDone = 0;
                long totalBytes = result.contentLength;
                while ((bytesRead = buffered.read(buffer, 0, buffer.length)) >= 0) {
                    // nothing read yet, keep reading until end of stream
                    if (bytesRead == 0) {
                        continue;
                    }
                    LoggerModule.getLogger().debug("Read [" + bytesRead + "] bytes");
                    
                    bytesDone += bytesRead;
                    
                    if (callback != null) {
                        if (totalBytes > 0) {
                            // With a known length of 8192 and 4096 bytes done this shows 50%; an
                            // unknown length of -1 falls to the KB branch.
                            callback.onMessage(context.getString(R.string.net_downloading) + percentFormat.format(((float)bytesDone / totalBytes) * 100.0f) + "%");
                        } else {
                            // For example, 2048 bytes format as 2KB.
                            callback.onMessage(context.getString(R.string.net_downloading) + sizeFormat.format((float)bytesDone / (1024.0f)));
                        }
                    }
                        
                    //fails to fetch too big resources
                    if (maxBytes > 0 && bytesDone > maxBytes) {
                        status = 268439568;
                        break;
    
                    } else    {
                        LoggerModule.getLogger().debug("Writing [" + bytesRead + "] bytes");
                        os.write(buffer, 0, bytesRead);
                    }
                }
                // The output is flushed but left open for the caller; only the input stream is
                // closed, in finally.
                os.flush();
                return status;
            } else {
                if (callback != null) {
                    callback.onMessage(context.getString(R.string.net_error));
                }
                //pass along the errorcode
                return result.status;
            }

        } catch (IOException e) {
            ErrorReporter.report(e);
            return 268435473;
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                   ErrorReporter.report(e);
                }
            }
        }
    }

    @Override
    public abstract DownloadResult open(String url, TextListener callback);

    public final long getMaxBytes() {
        return maxBytes;
    }

    /**
     * Zero or a negative value turns the limit off, both in this loop and in HttpDownloader's
     * length check.
     */
    public final void setMaxBytes(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
