/*
 * Provides blank checks for text that may be null.
 */
package com.cyvotia.app488826.utils;

public final class Strings {
	public static final boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
    
    /**
     * The text "null" in any letter case and with any surrounding spaces also counts as blank, so
     * " NULL " gives true.
     */
    public static final boolean isBlankOrNullText(String s) {
        return isBlank(s) ? true : ((s.trim()).equalsIgnoreCase("null") ? true : false);
    }

}
