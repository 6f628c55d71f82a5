/*
 * A marker type with no methods, referenced by DismissListener as its callback type.
 */
package com.cyvotia.app488826.utils;

public interface DismissCallback {
}
