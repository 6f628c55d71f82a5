/*
 * Concrete row adapter that inflates the feed_entry layout, caches its child views in a ViewHolder
 * and fills them for each entry. Title and summary use theme colors, author and publish date
 * appear only when present, and the audio, video and location icons appear only when the entry has
 * matching data. EntryAdapter.getView calls createView, bindHolderViews and findImageView once for
 * each new row, then calls bindEntry every time a row is shown.
 */
package com.cyvotia.app488826.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.config.AppConfig;
import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.image.listener.ImageLoadListener;
import com.cyvotia.app488826.ui.ViewHolder;
import com.cyvotia.app488826.utils.DateParser;
import com.cyvotia.app488826.utils.Strings;

public final class DefaultEntryAdapter extends EntryAdapter {

	
	public DefaultEntryAdapter(Context context, ImageLoadListener listener) {
		super(context, listener);
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		// Passing null as the parent inflates the row without attaching it; the list adds the row
		// once getView returns it.
		return inflater.inflate(R.layout.feed_entry, null);
	}

	@Override
	public final void bindHolderViews(View view, ViewHolder holder) {
		holder.row = (ViewGroup) view.findViewById(R.id.list_row);
		holder.title = (TextView) view.findViewById(R.id.entryTitle);
		holder.summary = (TextView) view.findViewById(R.id.entryDescription);
		holder.authorName = (TextView) view.findViewById(R.id.authorName);
		holder.pubDate = (TextView) view.findViewById(R.id.pubDate);
		holder.audioIcon = (ImageView) view.findViewById(R.id.entryAudioIcon);
		holder.geoIcon = (ImageView) view.findViewById(R.id.entryGeoIcon);
		holder.movieIcon = (ImageView) view.findViewById(R.id.entryMovieIcon);
		
		// A lookup returns null when the layout lacks that id, so every view is checked before
		// use; the colors come from the current theme in the app config.
		if (holder.summary != null)
			holder.summary.setTextColor(ModuleRegistry.getInstance().getSettings().getAppConfig().getTheme().getRowDescColor());
		
		if (holder.title != null)
			holder.title.setTextColor(ModuleRegistry.getInstance().getSettings().getAppConfig().getTheme().getRowTitleColor());
		
		// The date uses a fixed resource color rather than a theme color.
		if (holder.pubDate != null)
			holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
	}

	@Override
	public final void bindEntry(ViewHolder holder, Entity entry) {
		String audioUrl = entry.getPlayableAudioUrl();
		String videoUrl = entry.getPlayableVideoUrl();
		// Only the latitude is checked when deciding whether the entry has a location.
		String point = entry.getGeoPointLat();
		
		AppConfig config = ModuleRegistry.getInstance().getSettings().getAppConfig();
		
		// Each icon is set explicitly to VISIBLE or GONE, because a recycled row would otherwise
		// keep the previous entry's icons.
		if (holder.movieIcon != null) {
			if (!Strings.isBlankOrNullText(videoUrl))
				holder.movieIcon.setVisibility(View.VISIBLE);
			else
				holder.movieIcon.setVisibility(View.GONE);
		}

	
		if (holder.audioIcon != null) {			
			if (!Strings.isBlankOrNullText(audioUrl))
				holder.audioIcon.setVisibility(View.VISIBLE);
			else
				holder.audioIcon.setVisibility(View.GONE);			
		}
		
		if (holder.geoIcon != null) {			
			if (!Strings.isBlankOrNullText(point))
				holder.geoIcon.setVisibility(View.VISIBLE);
			else
				holder.geoIcon.setVisibility(View.GONE);			
		}

		if (holder.title != null) {
			holder.title.setText(entry.getTitle());
			// Colors are applied again on every bind, so rows reused after a theme change pick up
			// the current colors.
			holder.title.setTextColor(config.getTheme().getRowTitleColor());
		}
		
		if (holder.summary != null) {
			holder.summary.setText(entry.getSummary());
			holder.summary.setTextColor(config.getTheme().getRowDescColor());
		}
		
		if (holder.authorName != null) {
			// A blank or null author hides the field, so a reused row never shows the previous
			// entry's author.
			if (!Strings.isBlankOrNullText(entry.getAuthorName())) {
				holder.authorName.setVisibility(View.VISIBLE);
				holder.authorName.setTextColor(config.getTheme().getRowTitleColor());
				holder.authorName.setText(entry.getAuthorName());				
			} else
				holder.authorName.setVisibility(View.GONE);
		}

		if (holder.pubDate != null) {
			// A null publish date hides the field for the same reason as the author.
			if (entry.getPubdate() != null) {
				holder.pubDate.setVisibility(View.VISIBLE);
				holder.pubDate.setText(DateParser.shortDateTime.format(entry.getPubdate()));
			} else
				holder.pubDate.setVisibility(View.GONE);
		}
		
	}

	@Override
	public final ImageView findImageView(View view) {
		// getView hides this view when the row is created and shows it only once a cached image is
		// found.
		return (ImageView) view.findViewById(R.id.entryIcon);
	}

}
