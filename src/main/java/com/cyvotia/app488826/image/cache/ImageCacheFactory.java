/*
 * Creates cache entries on demand. Each key is taken as a URL string and wrapped in an
 * ImageCacheRef owned by the given cache, with a thumbnail size read from properties.
 */
package com.cyvotia.app488826.image.cache;

import com.cyvotia.app488826.config.AppProperties;
import com.cyvotia.app488826.cache.CacheFactory;
import com.cyvotia.app488826.cache.CacheItem;

public final class ImageCacheFactory implements CacheFactory {
  private ImageCache owner;

  public ImageCacheFactory(final ImageCache owner) {
    this.owner = owner;
  }

  public final CacheItem create(final Comparable key) {
    String url = (String) key;
    ImageCacheRef ref = new ImageCacheRef();
    ref.setUrl(url);
    ref.setThumbWidth(AppProperties.getInstance().getInt("image.thumbnail.width", 100));
    ref.setThumbHeight(AppProperties.getInstance().getInt("image.thumbnail.height", 100));
    // Setting the owner here lets fetch reach the cache's BitmapLoader before ImageCache.load sets
    // it again.
    ref.setOwner(owner);
    return ref;
  }
}
