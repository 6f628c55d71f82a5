/*
 * Gallery adapter whose item views are bare ImageViews of a fixed thumbnail size. Both bind
 * methods do nothing, so each item shows only what is set on the ImageView that findImageView
 * returns.
 */
package com.cyvotia.app488826.gallery;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.feed.EntryAdapter;
import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.gallery.callback.ContextCallback;
import com.cyvotia.app488826.ui.ViewHolder;

/**
 * Adapter for rendering gallery views (list of thumbnails)
 */
public final class ThumbnailAdapter extends EntryAdapter {

    /**
     * Thumbnail size in pixels after scaling by screen density.
     */
    int thumbnailWidth;
    int thumbnailHeight;

    public ThumbnailAdapter(Context context, ContextCallback contextCallback) {
        super(context, contextCallback);

        thumbnailWidth = ModuleRegistry.getInstance().getSettings().getConfigStore().getInt("image.thumbnail.width",64);
        thumbnailHeight = ModuleRegistry.getInstance().getSettings().getConfigStore().getInt("image.thumbnail.height",64);

        // Account for device resolution
        DisplayMetrics displayMetrics = ModuleRegistry.getInstance().getHandler().getDisplayMetrics();

        // The compound assignment multiplies by the float density and truncates back to int, so 64
        // at density 1.5 gives 96 and at 1.33 gives 85.
        thumbnailWidth  *= displayMetrics.density;
        thumbnailHeight *= displayMetrics.density;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        ImageView iv = new ImageView(this.context);
        iv.setLayoutParams(new AbsListView.LayoutParams(thumbnailWidth, thumbnailHeight));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Padding is in raw pixels, not scaled by density, and is taken from inside the thumbnail
        // box.
        iv.setPadding(5, 5, 5, 5);
        return iv;
    }

    @Override
    public final void bindHolderViews(View memberView, ViewHolder holder) {
    }

    @Override
    public final void bindEntry(ViewHolder holder, Entity entity) {
    }

    @Override
    public final ImageView findImageView(View memberView) {
        // The cast holds because createView makes every member view an ImageView itself.
        return (ImageView) memberView;
    }
}
