/*
 * Groups the views of one feed row with the entry and URL it shows, as plain public fields.
 */
package com.cyvotia.app488826.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app488826.feed.components.Entity;

public final class ViewHolder {
    public TextView title;
    public TextView authorName;
    public TextView summary;
    public ViewGroup row;
    public ImageView imageView;
    public ImageView audioIcon;
    public ImageView movieIcon;
    public ImageView geoIcon;
    public TextView pubDate;
    public Entity entry;
    public String url = "";
}
