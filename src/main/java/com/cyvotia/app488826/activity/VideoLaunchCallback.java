/*
 * Starts VideoViewActivityNew for an entity when a video link is handled. It passes the entity's
 * playable video URL as the "url" extra; the handled URL itself is not read.
 */
package com.cyvotia.app488826.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.web.UrlHandler;

final class VideoLaunchCallback
    implements UrlHandler
{

    private Context context;
    private Entity entity;
    final WebViewActivity activity;
    
    public VideoLaunchCallback(WebViewActivity webviewactivity, Context context, Entity entity)
    {
        activity = webviewactivity;
        this.entity = entity;
        this.context = context;
    }

    @Override
    public final void handle(String url)
    {
        Intent intent = new Intent(context, VideoViewActivityNew.class);
        intent.putExtra("url", entity.getPlayableVideoUrl());
        activity.startActivity(intent);
    }
}
