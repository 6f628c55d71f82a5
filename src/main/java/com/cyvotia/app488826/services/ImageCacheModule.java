/*
 * Builds the image loading stack. A capped HTTP downloader with a URL fallback feeds a
 * BitmapLoader, which the ImageCache uses to load bitmaps it does not already hold. onInit then
 * restores saved cache state through a CacheDirStore named image.cache, and onRelease saves it
 * back. pause and resume are passed through to the cache.
 */
package com.cyvotia.app488826.services;

import android.content.Context;

import com.cyvotia.app488826.cache.store.CacheDirStore;
import com.cyvotia.app488826.config.AppProperties;
import com.cyvotia.app488826.net.Downloader;
import com.cyvotia.app488826.net.FallbackDownloader;
import com.cyvotia.app488826.net.HttpDownloader;
import com.cyvotia.app488826.net.UrlDownloader;
import com.cyvotia.app488826.image.cache.ImageCache;
import com.cyvotia.app488826.image.cache.ImageCacheFactory;
import com.cyvotia.app488826.image.loader.BitmapLoader;

import java.io.IOException;

public final class ImageCacheModule extends BaseModule {

    private BitmapLoader imageLoader;
    private ImageCache imageCache;
    private Downloader downloader;
    private CacheDirStore cacheStore;
    
    @Override
    protected final synchronized boolean onInit(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        final HttpDownloader accelerated = new HttpDownloader(context);
        final UrlDownloader fallback = new UrlDownloader(context);
        
        // The limit defaults to 5,242,880 bytes (5 * 1024 * 1024) when
        // image.provider.maxDataSizeBytes is unset.
        final long maxDataSize = AppProperties.getInstance().getLong("image.provider.maxDataSizeBytes", 5 * 1024 * 1024);
        accelerated.setMaxBytes(maxDataSize);
        // The fallback takes the accelerated downloader's stored limit, so both downloaders share
        // one cap.
        fallback.setMaxBytes(accelerated.getMaxBytes());
        
        // allow for accelerated downloads of data with a fallback downloader
        downloader = new FallbackDownloader(accelerated, fallback);
        downloader.initialize(context);
        
        imageLoader = new BitmapLoader(downloader);
        
        // allow the cache to load new bitmaps when necessary
        imageCache = new ImageCache(context);
        imageCache.setBitmapLoader(imageLoader);
        imageCache.setFactory(new ImageCacheFactory(imageCache));
        // image.cache.maxAttempts defaults to 5.
        imageCache.setMaxAttempts(AppProperties.getInstance().getInt("image.cache.maxAttempts", 5));
        // The cache is initialized only after its loader, factory and attempt limit are set.
        imageCache.initialize(context);
        
        cacheStore = new CacheDirStore("image.cache");
        // Saved state is loaded into the cache after the cache has been initialized.
        cacheStore.load(context, imageCache);
        return true;
    }
    
    @Override
    protected final void onRelease(Context context) throws IOException {
        // cacheStore is set at the end of onInit, and releaseOnce calls this method only after an
        // init has succeeded.
        cacheStore.save(context, imageCache);
    }
    
    @Override
    public final void pause(Context context) {
        // The null check covers a pause or resume that arrives before init.
        if (imageCache != null) {
            imageCache.pause();
        }
        super.pause(context);
    }

    @Override
    public final void resume(Context context) {
        if (imageCache != null) {
            imageCache.resume();
        }
        super.resume(context);
    }
    
    public final ImageCache getImageCache() {
        return imageCache;
    }
    
}
