/*
 * A LinearLayout whose background opacity comes from a 0–255 alpha value, set from XML or in code
 * and applied on each draw.
 */
package com.cyvotia.app488826.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app488826.AttrIds;

public class TransparentLinearLayout extends LinearLayout {
	
	private int alpha=255;
	
	public TransparentLinearLayout(Context context) {
		super(context);
	}
	
	public TransparentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.transparentLinearLayout);
		// Index 0 is the first attribute in AttrIds.transparentLinearLayout; without it the
		// background stays fully opaque at 255.
		alpha = a.getInteger(0, 255);
		a.recycle();
	}
	
	/**
	 * Returns the stored 0–255 value as a float, e.g. 128 comes back as 128.0.
	 */
	@Override
	public final float getAlpha() {
		return alpha;
	}
	
	/**
	 * Takes effect at the next draw; only the background is changed, not the children.
	 */
	public final void setAlpha(int alpha) {
		this.alpha = alpha;
	}
	
	/**
	 * See {@link android.view.ViewGroup#dispatchDraw(Canvas)}.
	 * 
	 * Adjust the background's alpha value before calling the super implementation
	 * of the method.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		// Adjust the opacity of the view's background based on its configured alpha
		Drawable background = getBackground();
		if (background != null) {
			background.setAlpha(alpha);
		}
		
		super.dispatchDraw(canvas);
	} 
}
