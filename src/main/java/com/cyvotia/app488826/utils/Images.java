/*
 * Provides two bitmap helpers: one scales a bitmap to a box given in dp while keeping its aspect
 * ratio, and one decodes a bitmap from a file.
 */
package com.cyvotia.app488826.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app488826.ModuleRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Images {
	
	/**
	 * The box is multiplied by the display density and rounded up, and then its shorter side
	 * shrinks by the bitmap's aspect ratio. For example, a bitmap scaled to 200x100 at density 2
	 * with a 100x100 box gives 200x200, then a height of 200/2 = 100, so the result is 200x100.
	 */
	public final static Bitmap scaleBitmap(Bitmap bmp, int originalWidth, int originalHeight) {
		
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		
		float scalingRatio = 1.0f;
		// Without display metrics, a density of 1 and the bitmap's raw size are used.
		if (ModuleRegistry.getInstance().getHandler().getDisplayMetrics() != null) {
			scalingRatio = ModuleRegistry.getInstance().getHandler().getDisplayMetrics().density;
			
			width = bmp.getScaledWidth(ModuleRegistry.getInstance().getHandler().getDisplayMetrics());
			height = bmp.getScaledHeight(ModuleRegistry.getInstance().getHandler().getDisplayMetrics());
		}
		
	    int newWidth = (int) Math.ceil(originalWidth * scalingRatio);
	    int newHeight = (int) Math.ceil(originalHeight * scalingRatio);

	    // A square bitmap matches neither branch and fills the whole box.
	    float widthToHeight = ((float) width) / ((float) height);

	    // Landscape: scale the height down by the aspect ratio
	    if (width > height) {
	    	newHeight = (int) ((float) newHeight / widthToHeight);
	    }
	    // Portrait: scale the width down by the aspect ratio
	    else if (height > width) {
	      newWidth = (int) ((float) newWidth * widthToHeight);
	    }

	    bmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
	    return bmp;
	}
	
    /**
     * Returns null for a missing file or one BitmapFactory cannot decode. A stream that was opened
     * is closed even when decoding throws.
     */
    public final static Bitmap decodeFile(File file) throws IOException {
    	
    	InputStream in = null;
    	Bitmap bitmap = null;
    	try {
	    	if (file.exists()) {
	    		in = new FileInputStream(file);
	    		bitmap = BitmapFactory.decodeStream(in);
	    	}
    	} finally {
	    	if (in != null) { in.close(); }
    	}
    	
    	return bitmap;
    }

}
