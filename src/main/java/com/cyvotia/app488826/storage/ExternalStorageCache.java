/*
 * Builds the cache path Android/data/<package>/cache/ under external storage when storage is
 * mounted, creating it if needed. Otherwise it uses DefaultCacheDirectory's directory. The result
 * is stored in cacheDir after the first call.
 */
package com.cyvotia.app488826.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.utils.Storage;

import java.io.File;

public class ExternalStorageCache extends DefaultCacheDirectory {

    /**
     * Shared with subclasses, which may fill it first; once it is set, no lookup repeats.
     */
    protected File cacheDir = null;
    
    @Override
    public File getCacheDir(Context context) {
        if (cacheDir == null) {
            if (Storage.isMounted()) {
                cacheDir = new File(
                    Environment.getExternalStorageDirectory() .getAbsolutePath() 
                        + "/Android/data/" 
                        + context.getPackageName() + "/cache/"
                );
                if (!cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {
                        LoggerModule.getLogger().warning("Failed to create cache path [" + cacheDir + "]");
                        // If the directory cannot be created, a warning is logged and the parent's
                        // directory is used instead.
                        cacheDir = super.getCacheDir(context);
                    }
                }
            } else {
                cacheDir = super.getCacheDir(context);
            }
        }
        return cacheDir;
    }
}
