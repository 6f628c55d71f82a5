/*
 * An ImageView that reports its layout bounds to an optional listener after every layout pass.
 */
package com.cyvotia.app488826.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView{

    public interface OnLayoutListener {
        void onLayout(Rect bounds);
    }

    private OnLayoutListener onLayoutListener;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * One Rect is reused and handed to the listener each time, so a listener that keeps it must
     * copy it.
     */
    private final Rect bounds = new Rect();
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //check if size change
        super.onLayout(changed, left, top, right, bottom);
        if (onLayoutListener != null) {
            // On a pass without a change the last stored bounds are sent again; if none were ever
            // stored, the rect still holds its initial zeros.
            if (changed) {
                //remember the new bounds
                bounds.left = left;
                bounds.top = top;
                bounds.right = right;
                bounds.bottom = bottom;
            }
            onLayoutListener.onLayout(bounds);
        }
    }

    public final OnLayoutListener getOnLayoutListener() {
        return onLayoutListener;
    }

    public final void setOnLayoutListener(final OnLayoutListener onLayoutListener) {
        this.onLayoutListener = onLayoutListener;
    }



}
