/*
 * Shows a loading screen while the feed at the "url" extra loads, then hands off to
 * WebViewActivity. The launch extras are copied into an intent, and a FeedLoadListener receives
 * that intent along with the load. Any failure is reported, and an audio controller is then bound,
 * released and unbound, with each of those steps also reported if it fails.
 */
package com.cyvotia.app488826.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.media.audio.AudioController;

public class FeedLaunchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        try {
            setContentView(R.layout.loading_screen);
            getWindow().setWindowAnimations(0);
            
        	ModuleRegistry.getInstance().initOnce(this);
        	ModuleRegistry.getInstance().getDatabase().initOnce(this);
            
    		// start feed process
    		Intent intent = new Intent(this, WebViewActivity.class);
    		intent.putExtras(getIntent().getExtras());
    		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    		String id = getIntent().getExtras().getString("id");
    		// An "id" extra fills in "entry_url" only when none was given; for example, id "42"
    		// with no entry_url adds entry_url "42".
    		if (getIntent().getExtras().getString("entry_url") == null && id != null) {
    			intent.putExtra("entry_url", id);
    		}
    		String url = getIntent().getExtras().getString("url");
    		ModuleRegistry.getInstance().getRemote().getFeedStore().loadFeed(url, new FeedLoadListener(this, intent));
        }
        catch(Exception ex) {
            ErrorReporter.report(ex);
            // Runs in its own try so a failure here is reported without escaping onCreate.
            try {
            	AudioController ac = new AudioController();
            	ac.bindService();
            	ac.release();
            	ac.unbindService();
            }
            catch ( Exception ex2 ) {
                ErrorReporter.report(ex2);
            }
        }
    }
}
