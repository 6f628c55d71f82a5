/*
 * Cache.get calls it on a miss, then loads the result.
 */
package com.cyvotia.app488826.cache;

/**
 * Makes the item for a key that a Cache does not hold yet.
 */
public interface CacheFactory {
    CacheItem create(Comparable key);
}
