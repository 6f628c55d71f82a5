/*
 * Chooses a cache-directory strategy that suits the running Android version and hands it out
 * through getCompat until release.
 */
package com.cyvotia.app488826.services;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app488826.storage.CacheDirectory;
import com.cyvotia.app488826.storage.ExternalCacheDirCache;
import com.cyvotia.app488826.storage.ExternalStorageCache;

public final class PlatformService extends BaseModule {
	private CacheDirectory compat;
	
	@Override
	protected final boolean onInit(Context context) {
		boolean inited = true;
		
		// A strategy already chosen is kept on a repeated init.
		if (compat == null) {
			int version = Build.VERSION.SDK_INT;
			// API 8 and later get ExternalCacheDirCache; API 7 and earlier get
			// ExternalStorageCache.
			if (version > Build.VERSION_CODES.ECLAIR_MR1) {
				compat = new ExternalCacheDirCache();
			} else {
				compat = new ExternalStorageCache();
			}
		}
		return inited;
	}

	@Override
	protected final void onRelease(Context context) {
		// After release, getCompat returns null until onInit runs again.
		compat = null;
	}

	public final CacheDirectory getCompat() {
		return compat;
	}
}
