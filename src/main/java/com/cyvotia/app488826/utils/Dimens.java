/*
 * Converts density-independent pixels to pixels using the display density from the registry's
 * handler, truncating toward zero. Zero returns at once without touching the registry. For
 * example, 10 dp at density 1.5 gives 15 px.
 */
package com.cyvotia.app488826.utils;

import com.cyvotia.app488826.ModuleRegistry;

public final class Dimens {
	
	public static final int dpToPx(int dipValue) {
	    int pixels = 0;
	    
	    if (dipValue != 0) {
	        final float scale = ModuleRegistry.getInstance().getHandler().getDisplayMetrics().density;
	        pixels = (int)(dipValue * scale);
	    }
	    
	    return pixels;          
	}
}
