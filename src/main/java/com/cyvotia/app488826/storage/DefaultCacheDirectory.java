/*
 * A CacheDirectory that returns the platform's per-app internal cache directory for whatever
 * Context is passed in.
 */
package com.cyvotia.app488826.storage;

import android.content.Context;

import java.io.File;

/**
 * The app's own cache directory in internal storage.
 */
public class DefaultCacheDirectory implements CacheDirectory {

    @Override
    public File getCacheDir(Context context) {
        return context.getCacheDir();
    }

}
