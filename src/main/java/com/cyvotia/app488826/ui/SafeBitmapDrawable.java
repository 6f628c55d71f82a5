/*
 * A BitmapDrawable that stops drawing once its bitmap is recycled, since drawing a recycled bitmap
 * throws.
 */
package com.cyvotia.app488826.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {
    private Bitmap bmp;

    public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        this.bmp = bitmap;
    }


    @Override
    public void draw(Canvas canvas) {
        if(bmp != null && !bmp.isRecycled()) {
            super.draw(canvas);
        }
    }

    public boolean isRecycled(){
       // A missing bitmap counts as recycled.
       return bmp == null || bmp.isRecycled();
    }

    public void recycle(){
        // After this, draw does nothing and isRecycled returns true.
        if(bmp != null)
            bmp.recycle();
    }
}
