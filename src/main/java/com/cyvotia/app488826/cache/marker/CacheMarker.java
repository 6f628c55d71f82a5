package com.cyvotia.app488826.cache.marker;

/**
 * Marker interface.
 */
public interface CacheMarker {}
