/*
 * Configures an image cache from app properties: capacities at construction, then TTL, a byte
 * limit and a reap cycle in initOnce. The byte limit comes from one of two property keys, chosen
 * by whether storage is mounted, and both default to 5242880 bytes. Keys are URL strings and
 * values are ImageCacheRef entries. load makes this cache each entry's owner, so the entry's fetch
 * can reach the BitmapLoader stored here.
 */
package com.cyvotia.app488826.image.cache;

import android.content.Context;

import com.cyvotia.app488826.config.AppProperties;
import com.cyvotia.app488826.cache.CacheItem;
import com.cyvotia.app488826.cache.task.LoadDataCache;
import com.cyvotia.app488826.image.loader.BitmapLoader;
import com.cyvotia.app488826.utils.Storage;

public final class ImageCache extends LoadDataCache {

    private BitmapLoader bitmapLoader;

    public ImageCache(final Context context) {
        super(context, AppProperties.getInstance().getInt("image.cache.initialCapacity", 1),
                AppProperties.getInstance().getInt("image.cache.maxCapacity", 200));
    }

    public final void initOnce(final Context context) {
        // super.initOnce runs first, so these settings are applied after the base setup.
        super.initOnce(context);

        setDefaultTtl(AppProperties.getInstance().getLong("image.cache.defaultTTL", 600000L));

        if (Storage.isMounted()) {
            setMaxCapacityBytes(AppProperties.getInstance().getLong("image.cache.maxSDCapacityBytes", 5242880L));
        } else {
            setMaxCapacityBytes(AppProperties.getInstance().getLong("image.cache.maxCapacityBytes", 5242880L));
        }

        setReapCycle(AppProperties.getInstance().getLong("image.cache.reapCycle", 60000L));
    }

    /**
     * A key that is not a String, or a value that is not an ImageCacheRef, makes a cast throw
     * ClassCastException.
     */
    public final boolean load(final Comparable key, final CacheItem value) {
        String url = (String) key;
        ImageCacheRef ref = (ImageCacheRef) value;
        ref.setOwner(this);
        return super.load(url, ref);
    }

    public final BitmapLoader getBitmapLoader() {
        return bitmapLoader;
    }

    /**
     * Until this is set, each fetch by an entry owned by this cache returns 268435713 and
     * downloads nothing.
     */
    public final void setBitmapLoader(final BitmapLoader bitmapLoader) {
        this.bitmapLoader = bitmapLoader;
    }
}
