/*
 * Opens AlbumImageActivity for the tapped gallery thumbnail and passes the entry's feed URL, image
 * URL and title as extras.
 */
package com.cyvotia.app488826.gallery.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app488826.activity.AlbumImageActivity;
import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.gallery.ThumbnailAdapter;

/**
 * Item click listener for handling click events on images in GridView
 */
public final class AlbumItemClickListener implements AdapterView.OnItemClickListener {

    private Context context;

    public AlbumItemClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {

        // Assumes the grid's adapter is a ThumbnailAdapter, since any other adapter throws
        // ClassCastException; position indexes its entry list directly.
        Entity ent = (Entity) ((ThumbnailAdapter) parent.getAdapter()).getEntries().get(position);

        Intent intent = new Intent(this.context, AlbumImageActivity.class);
        intent.putExtra("feed_url", ent.getUrl());
        intent.putExtra("url",      ent.getImageUrl());
        intent.putExtra("caption",  ent.getTitle());

        context.startActivity(intent);
    }
}
