/*
 * Returns a view for the given layout. The view is wrapped in a Socialize action bar when the app
 * config enables Socialize and supplies both a consumer key and a secret. It registers
 * FeedEntityLoader by class name and stores the feed URL as entity metadata for that loader. In
 * every other case, including any exception, it inflates the plain layout instead.
 */
package com.cyvotia.app488826.social;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.config.AppConfig;
import com.cyvotia.app488826.utils.Strings;
import com.socialize.Socialize;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

public final class SocialActionBar {

	public static View showComments(Activity activity, int layoutId, String entityUrl, String entityKey, String entityName) {

		try {
			AppConfig conf = ModuleRegistry.getInstance().getSettings().getAppConfig();
			if(conf.isSocializeEnabled()) {
				String key = conf.getSocializeConsumerKey();
				String secret = conf.getSocializeConsumerSecret();
				String fbKey = conf.getAuthKey();
				Entity entity = Entity.newInstance(entityKey, entityName);
				entity.setMetaData(entityUrl);

				// Set before the credential check, so the loader is registered even when no action
				// bar is shown.
				Socialize.getSocialize().getConfig().setProperty("socialize.entity.loader", FeedEntityLoader.class.getName());
				
				if(!Strings.isBlank(key) && !Strings.isBlank(secret)) {
					Socialize.getSocialize().getConfig().setSocializeCredentials(key, secret);
					// The Facebook app id is optional; a blank auth key leaves that setting
					// untouched.
					if(!Strings.isBlank(fbKey)) {
						Socialize.getSocialize().getConfig().setFacebookAppId(fbKey);
					}
					ActionBarOptions options = new ActionBarOptions();
					options.setAddScrollView(false);
					return Socialize.getSocializeUI().showActionBar(activity, layoutId, entity, options, null);
				}
			}
		} catch(Exception e) {
			// Any failure falls through to the plain layout below.
			e.printStackTrace();
		}
		
		return ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
	}
}
