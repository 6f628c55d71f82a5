/*
 * Carries a decoded bitmap together with the status flags held by the base class. BitmapLoader
 * sets the bitmap only when decoding succeeds.
 */
package com.cyvotia.app488826.image.loader;

import android.graphics.Bitmap;

import com.cyvotia.app488826.m.BaseFlagHolder;

public final class BitmapResult extends BaseFlagHolder {

    private Bitmap bitmap;

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}
