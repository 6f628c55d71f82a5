/*
 * Cache calls load when an item is added and getSize on each reap. When an item expires it calls
 * save and then onRemove; when an item is evicted it calls onRemove alone.
 */
package com.cyvotia.app488826.cache;

import android.content.Context;

/**
 * An entry of a Cache: it knows its key, the bytes it takes on disk, and how to load, save and
 * remove itself.
 */
public interface CacheItem {
    Comparable getKey();

    long getSize(Context context);

    /**
     * deleteFileFromDisk is false when the item only leaves memory, true when it leaves the cache.
     */
    boolean onRemove(Context context, boolean deleteFileFromDisk);

    boolean save(Context context);

    boolean load(Context context);
}
