/*
 * Opens MapViewActivity for an entity when a map link is handled. It passes the entity's latitude,
 * longitude and title as the "lat", "long" and "caption" extras. The handled URL is not read; the
 * intent is built with the stored context but started from the web view activity.
 */
package com.cyvotia.app488826.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.web.UrlHandler;

final class MapLaunchCallback
    implements UrlHandler
{

    private Context context;
    private Entity entity;
    final WebViewActivity activity;
    
    public MapLaunchCallback(WebViewActivity webviewactivity, Context context, Entity entity)
    {
        activity = webviewactivity;
        this.entity = entity;
        this.context = context;
    }

    @Override
    public final void handle(String url)
    {
        Intent intent = new Intent(context, MapViewActivity.class);
        intent.putExtra("lat", entity.getGeoPointLat());
        intent.putExtra("long", entity.getGeoPointLong());
        intent.putExtra("caption", entity.getTitle());
        activity.startActivity(intent);
    }
}
