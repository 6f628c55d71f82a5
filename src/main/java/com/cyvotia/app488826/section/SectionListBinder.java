package com.cyvotia.app488826.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app488826.R;

/**
 * 
 * Simple helper class that can display the list of sections
 * 
 * @see SectionAdapter
 *
 */
public final class SectionListBinder {
	
	/**
	 * Holds the last adapter bound; each call replaces it.
	 */
	private static SectionAdapter adapter;
	
	public static final void bindSectionList(Activity activity, SectionClickListener listener) {
		
		// The activity's layout must contain R.id.section_list, or the next lines fail.
		ListView list = (ListView) activity.findViewById(R.id.section_list);
		
		adapter = new SectionAdapter(activity);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(listener);
	}

}
