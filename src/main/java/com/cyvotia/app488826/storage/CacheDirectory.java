/*
 * Strategy for choosing the directory used as a file cache.
 */
package com.cyvotia.app488826.storage;

import android.content.Context;

import java.io.File;

public interface CacheDirectory {

    File getCacheDir(Context context);
    
}
