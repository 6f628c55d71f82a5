/*
 * Handles a tap in the section list. It closes the sliding drawer, hides the ad view, and asks the
 * registry's action handler to open the tapped module, with a view id chosen from the module's
 * type. It builds its own copy of the module list, so positions map to modules correctly only
 * while that list matches the adapter's.
 */
package com.cyvotia.app488826.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.config.ModuleConfig;
import com.cyvotia.app488826.services.ContentSwitcher;

import java.util.ArrayList;
import java.util.List;

public class SectionClickListener implements AdapterView.OnItemClickListener {
	
	protected Activity activity;
	private List items;
	private View adView;
	
	public SectionClickListener(Activity activity, View adView) {
		this.activity = activity;
		this.items = new ArrayList(ModuleRegistry.getInstance().getSettings().getAppConfig().getModules().values());
		this.adView = adView;
	}
	
	public void onItemClick(AdapterView l, View v, int position, long id) {
		
		// Looked up on each tap, so it reflects the activity's current layout.
		SlidingDrawer slider = (SlidingDrawer) activity.findViewById(R.id.slider);
		
		// Layouts without a slider or without an ad view skip those steps.
		if (slider != null) slider.close();
		if (this.adView != null) ModuleRegistry.getInstance().getAds().hide(this.adView, null);
		
		ModuleConfig section = (ModuleConfig) this.items.get(position);
		openSection(section, position);

	}
	
	/**
	 * Overridable hook. The default resets navigation before dispatch and requires the activity to
	 * be a BaseActivity, because the cast throws otherwise.
	 */
	protected void openSection(ModuleConfig section, int position) {
		ModuleRegistry.getInstance().prepareNavigation();
		int viewId = ContentSwitcher.viewIdFor(section.getType());
		ModuleRegistry.getInstance().getActions().handleAction((BaseActivity) activity, section.getUrl(), section.getName(), viewId);
	}

}
