/* Stand-in for the Socialize comments SDK: string helper. */
package com.socialize.util;

public final class StringUtils {
    private StringUtils() {
    }

    /** True for null or a zero-length string. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
