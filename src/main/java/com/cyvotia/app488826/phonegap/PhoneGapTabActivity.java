package com.cyvotia.app488826.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.ads.AdListener;
import com.cyvotia.app488826.section.SectionListBinder;

/**
 * Single-tab screen that hosts the PhoneGap activity group, shows the section title, and adds an
 * ad when ads are enabled.
 */
public class PhoneGapTabActivity extends TabActivity {
	View adView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features are fixed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phonegap_view);
		
		// Removes any window animation when this activity opens.
		getWindow().setWindowAnimations(0);
		
		// The launching intent must carry extras, because getExtras() is dereferenced directly.
		// The title stays unchanged when no section is given.
		String section = getIntent().getExtras().getString("section");
		if (section != null) {
			final TextView title = (TextView)findViewById(R.id.slider_text);
			title.setText(section);
		}

		TabHost tabHost = getTabHost();

		// Tab hosting the PhoneGap activity group
		TabSpec tabSpec = tabHost.newTabSpec("PhoneGapActivityGroup");
		// setting Title and Icon for the Tab
		tabSpec.setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon));
		Intent groupIntent = new Intent().setClass(this, PhoneGapActivityGroup.class);
		// The same extras go to the group, which forwards them to PhoneGapActivity.
		groupIntent.putExtras(getIntent().getExtras());
		tabSpec.setContent(groupIntent);

		tabHost.addTab(tabSpec);
		tabHost.setCurrentTab(0);
		
		final LinearLayout adMarker = (LinearLayout)findViewById(R.id.ad_marker);
        // adView stays null when ads are disabled, and both onDestroy and SectionResultListener
        // receive that null.
        if(ModuleRegistry.getInstance().getAds().isAdsEnabled()) 
        {
            adView = ModuleRegistry.getInstance().getAds().createAdView(this, adMarker);
            final AdListener adListener = new AdViewListener(this, adMarker);
            ModuleRegistry.getInstance().getAds().showAd(adView, adListener);
        }
		
		// Section clicks close this screen through SectionResultListener.
		SectionListBinder.bindSectionList(this, new SectionResultListener(this, adView));
	}
	
	@Override
	protected void onDestroy()
	{
		// Detaches the ad view before the activity goes away. Only WebView-based ads have a
		// destroy() to call.
		if (adView != null)
		{
		    
		    ViewGroup parent = ((ViewGroup)adView.getParent());
		    // the ad view is only attached once an ad has loaded
		    if (parent != null) {
		        parent.removeView(adView);
		    }
            if(adView instanceof WebView) {
                final WebView wv = (WebView)adView;
                wv.destroy();
            }
		    
			// The ad view is no longer needed; drop the reference.
			adView = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Closes with no transition, matching the zero window animation set in onCreate.
		finish();
		overridePendingTransition(0,0);
	}

}
