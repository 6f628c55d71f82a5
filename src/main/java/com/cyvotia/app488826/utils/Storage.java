/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.cyvotia.app488826.utils;

import android.os.Environment;

public final class Storage {
	
	public static final boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(
			Environment.getExternalStorageState()
		);
	}

}
