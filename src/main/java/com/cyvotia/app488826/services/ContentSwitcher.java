/*
 * Switches the main content area between the children of a ViewFlipper found in the activity given
 * at init, with fade animations. onInit captures the activity and the flipper and reports success
 * only when the flipper exists. showView finds a child by id, can attach tags to it, and flips to
 * it. viewIdFor turns a content-type name into the view id to show.
 */
package com.cyvotia.app488826.services;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app488826.R;

import java.util.Map;
import java.util.TreeMap;

public final class ContentSwitcher extends BaseModule {
	/*
	 * Special view ids: #-100 View-HTML #-101 View-MSG
	 */
	private static final Map VIEW_IDS;
	private Activity activity;
	private ViewFlipper flipper;

	public ContentSwitcher() {
	}

	/**
	 * Succeeds only for an Activity context whose current layout holds the flipper, and the
	 * animations are set only in that case.
	 */
	@Override
	protected boolean onInit(Context context) {
		boolean resolved = false;
		
		if (context instanceof Activity) {
			activity = (Activity) context;
			flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
			
            if (flipper != null) {
                flipper.setInAnimation(context, android.R.anim.fade_in);
                flipper.setOutAnimation(context, android.R.anim.fade_out);
            }
            
            resolved = (flipper != null);
		}
		
		return resolved;
	}

	/**
	 * Passing null as the varargs array leaves the view's existing tag untouched.
	 */
	public final View showViewById(int id) {
		return showView(id, null);
	}

	/**
	 * The whole tags array becomes the view's single tag. The flipper shows the child at the index
	 * where the found view sits.
	 */
	public final View showView(int id, Object... tags) {
		int index;
		View v;
		ensureFlipper();
		ensureFlipper();
		v = flipper.findViewById(id);
		if (tags != null) {
			v.setTag(tags);
		}
		index = flipper.indexOfChild(v);
		LoggerModule.getLogger().info(
			(new StringBuilder()).append("Showing view ").append(id).append(
				" at index "
			).append(index).toString()
		);
		flipper.setDisplayedChild(index);
		return v;
	}

	/**
	 * Unknown or null names fall back to the feed view, so "album" gives the album view and
	 * "video" gives the feed view.
	 */
	public static int viewIdFor(String s) {
		int viewId = R.id.feedview;
		if (s != null && VIEW_IDS.containsKey(s)) {
			viewId = (Integer) VIEW_IDS.get(s);
		}
		return viewId;
	}

	/**
	 * Repeats the flipper lookup if it found nothing before, as long as an Activity was captured
	 * at init.
	 */
	private void ensureFlipper() {
		if (flipper == null && activity != null) {
			flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
		}
	}

	static 
	{
		VIEW_IDS = new TreeMap();
		VIEW_IDS.put("album", R.id.albumview);
		VIEW_IDS.put("rss", R.id.feedview);
		VIEW_IDS.put("message", -101);
		VIEW_IDS.put("html", -100);
	}
}
