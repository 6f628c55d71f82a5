/*
 * A CacheStore whose file sits in the cache directory that the registry's storage compat gives for
 * the context.
 */
package com.cyvotia.app488826.cache.store;

import android.content.Context;

import com.cyvotia.app488826.ModuleRegistry;

import java.io.File;

public final class CacheDirStore extends CacheStore {

    public CacheDirStore(String fileName) {
        super(fileName);
    }

    @Override
    public final File getDirectory(Context context) {
        return ModuleRegistry.getInstance().getStorage().getCompat().getCacheDir(context);
    }

}
