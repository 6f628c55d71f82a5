/*
 * Picks the cache directory once and keeps it. With storage mounted, it uses the platform's
 * external cache directory and creates it if missing. It falls back to ExternalStorageCache's
 * choice when that directory is null, cannot be created, or storage is unmounted.
 */
package com.cyvotia.app488826.storage;

import android.content.Context;

import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.utils.Storage;

import java.io.File;

public final class ExternalCacheDirCache extends ExternalStorageCache {

    @Override
    public final File getCacheDir(Context context) {
        if (cacheDir == null) {
            if (Storage.isMounted()) {
                cacheDir = context.getExternalCacheDir();
                // An existing directory is kept as is; a null one falls through to the parent
                // class.
                if (cacheDir == null || cacheDir.exists()) {
                    if (cacheDir == null) {
                        cacheDir = super.getCacheDir(context);
                    }
                } else if (!cacheDir.mkdirs()) {
                    LoggerModule.getLogger().warning("Failed to create cache path [" + cacheDir + "]");
                    cacheDir = super.getCacheDir(context);
                }
            } else {
                cacheDir = super.getCacheDir(context);
            }
        }
        return cacheDir;
    }

}
