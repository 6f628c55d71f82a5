/*
 * Converts an object to a field map and restores it from one.
 */
package com.cyvotia.app488826.cache.store;

import java.util.Map;

public interface MapSerializable {
    void fromMap(Map map);

    Map toMap();
}
