package com.cyvotia.app488826.net;

import java.io.InputStream;

/**
 * Data object for return by an open call
 */
public final class DownloadResult {
    /**
     * The InputStream must be closed by calling classes
     */
    public InputStream stream;
    /** Defaults to -1 */
    public long contentLength = -1;
    /** Contains status of download */
    public int status;
}
