/*
 * Computes an id one above the largest id among a view group's direct children.
 */
package com.cyvotia.app488826.utils;

import android.view.View;
import android.view.ViewGroup;

public final class Views {
	
	/**
	 * A view that is not a group gives Integer.MAX_VALUE. An empty group, or one whose children
	 * have no ids (View.NO_ID is -1), gives 1. For example, ids 3, 7 and -1 give 8.
	 */
	public static final int maxChildId(View container) {
		int childId = Integer.MAX_VALUE;

		if (container instanceof ViewGroup) {
			ViewGroup list = (ViewGroup) container;
			int count = list.getChildCount();
			
			childId = 0;
			for (int i = 0; i < count; i++) {
				View child = list.getChildAt(i);
				childId = (child.getId() > childId) ? child.getId() : childId;
			}
			
			// One above the largest child id, without overflowing
			childId = (childId < Integer.MAX_VALUE) ? childId + 1 : Integer.MAX_VALUE;
		} 

		return childId;
	}

}
