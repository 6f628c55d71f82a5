/*
 * Lets the Socialize library open an entity created by SocialActionBar, whose metadata holds the
 * feed URL and whose key holds the entry URL. canLoad accepts an entity only if the feed can be
 * fetched and contains an entry for that key. loadEntity opens both URLs in WebViewActivity.
 */
package com.cyvotia.app488826.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.activity.WebViewActivity;
import com.cyvotia.app488826.feed.FeedRepository;
import com.cyvotia.app488826.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.util.StringUtils;

public class FeedEntityLoader implements SocializeEntityLoader {

	public boolean canLoad(Context context, Entity entity) {
		boolean canLoad = false;
		
		// An entity without metadata has no feed to look up, so it is refused without touching the
		// repository.
		if(!StringUtils.isEmpty(entity.getMetaData())) {
			FeedRepository rep = ModuleRegistry.getInstance().getRemote().getFeedStore();
			
			Feed feed = rep.fetchFeed(entity.getMetaData());
			
			if(feed != null) {
				
				Object entry = rep.findEntity(feed.getUrl(), entity.getKey());
				
				if(entry != null) {
					canLoad = true;
				}
			}
		}
		
		return canLoad;
	}

	/**
	 * Does not call canLoad itself; it launches the web view with whatever the entity holds.
	 */
	public void loadEntity(Activity context, Entity entity) {
		Intent intent = new Intent(context, WebViewActivity.class);
		
		intent.putExtra("url", entity.getMetaData());
		intent.putExtra("entry_url", entity.getKey());
		intent.putExtra("caption", entity.getDisplayName());
		
		context.startActivity(intent);
	}
}
