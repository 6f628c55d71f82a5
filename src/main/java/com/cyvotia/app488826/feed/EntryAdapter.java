/*
 * Base list adapter that turns a list of Entity objects into recycled rows and attaches images
 * from the shared image cache. On first use getView builds a row through the four abstract hooks
 * and then reuses its ViewHolder. Each time it binds the entry text, then uses the thumbnail and
 * falls back to the full image. An image that is not cached is requested once per URL, with the
 * listener passed to the cache loader. pendingUrls remembers these requests until reset clears it
 * or the cached bitmap turns out recycled.
 */
package com.cyvotia.app488826.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.image.cache.ImageCacheRef;
import com.cyvotia.app488826.listener.ResultListener;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.ui.ViewHolder;
import com.cyvotia.app488826.utils.Pair;
import com.cyvotia.app488826.utils.Strings;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class EntryAdapter extends BaseAdapter {
	private boolean enabled = true;
	/**
	 * Passed to every image cache load request.
	 */
	private ResultListener listener;
	private LayoutInflater inflater;
	/**
	 * Null until setEntries is called; getCount then reports 0. The list is held by reference, not
	 * copied.
	 */
	private List entries;
	protected Context context;
	private boolean paused = false;
	/**
	 * URLs already requested from the image cache, so repeated getView calls for the same entry do
	 * not start new loads.
	 */
	private Set pendingUrls = null;
	private Feed feed;
	private String query;
	
	public EntryAdapter(Context context, ResultListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.pendingUrls = new TreeSet();
		this.context = context;
	}
	
	public final List getEntries() {
		return entries;
	}

	public final void setEntries(List entries) {
		this.entries = entries;
	}

	public int getCount() {
		return entries == null ? 0 : entries.size();
	}

	public Object getItem(int position) {
		return entries == null ? null : (Entity) entries.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list changes.
		return position;
	}

	public final void reset() {
		// Clearing pendingUrls lets the next getView calls request every uncached image again.
		LoggerModule.getLogger().info("Adapter reset");
		if (pendingUrls != null)
			pendingUrls.clear();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// This relies on entries being non-null, which holds whenever the list asks for a row,
		// because getCount returns 0 for a null list.
		Entity entry = (Entity) entries.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = createView(inflater);
			holder = new ViewHolder();
			bindHolderViews(convertView, holder);
			holder.imageView = findImageView(convertView);
			// Hidden at creation, so a new row shows no empty image area until an image is found.
			holder.imageView.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.entry = (entry);
		// A failing bindEntry is reported, and the row still goes through image handling and is
		// returned.
		try {
			bindEntry(holder, entry);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

		ImageCacheRef imageToUse = null;		
		String thumbnailUrl = entry.getThumbnailUrl();		
		String fullImageUrl = entry.getImageUrl();
		
		if (!Strings.isBlankOrNullText(thumbnailUrl)) {
			LoggerModule.getLogger().debug("Feed entry has thumbnail [" + thumbnailUrl + "]");
			imageToUse = loadCachedImage(thumbnailUrl);
		}
		
		// Falls back to the full image when the thumbnail is blank, not cached, recycled or too
		// small.
		if(imageToUse == null && !Strings.isBlankOrNullText(fullImageUrl)) {
			LoggerModule.getLogger().debug("Feed entry has image [" + fullImageUrl + "]");
			imageToUse = loadCachedImage(fullImageUrl);
		}

		// Cleared first because a reused row may still show the previous entry's image.
		holder.imageView.setImageBitmap(null);
		holder.imageView.setVisibility(View.GONE);		
		
		if (imageToUse != null) {
			// We found our image
			holder.imageView.setImageDrawable(imageToUse.getDrawable());
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			// Image isn't cached yet.
			if(!Strings.isBlank(thumbnailUrl) && !pendingUrls.contains(thumbnailUrl)) {
				// Both the thumbnail and the full image may be requested for one row; each URL is
				// requested at most once until reset or until its cached bitmap is found recycled.
				LoggerModule.getLogger().debug("No image for [" + thumbnailUrl + "]. Requesting...");
				pendingUrls.add(thumbnailUrl);
				ModuleRegistry.getInstance().getImages().getImageCache().load(thumbnailUrl, listener);
			}
			
			// Set image pending
			if(!Strings.isBlank(fullImageUrl) && !pendingUrls.contains(fullImageUrl)) {
				LoggerModule.getLogger().debug("No image for [" + fullImageUrl + "]. Requesting...");
				pendingUrls.add(fullImageUrl);
				ModuleRegistry.getInstance().getImages().getImageCache().load(fullImageUrl, listener);
			}
		}

		return convertView;
	}
	
	// Returns the cached image, or null if it is missing, recycled or too small.
	private ImageCacheRef loadCachedImage(String imgUrl) {
        boolean willUse = true;
        
		ImageCacheRef imageRef = (ImageCacheRef) ModuleRegistry.getInstance().getImages().getImageCache().get(imgUrl);
		
		// A recycled bitmap cannot be drawn, so its URL is removed from pendingUrls to let getView
		// request it again.
		if (imageRef != null && (imageRef.getDrawable() != null && imageRef.getDrawable().isRecycled())) {
			pendingUrls.remove(imgUrl);
			willUse = false;
			imageRef = null;
		}
		
		if (willUse && imageRef != null) {
	        Pair size = imageRef.getSize();
	        
	        // The two size values must add up to at least 100: 40 and 50 give 90 and the image is
	        // skipped, while 60 and 50 give 110 and it is used.
	        willUse = size.first + size.second >= 100;
	        if (!willUse) {
	        	imageRef = null;
				LoggerModule.getLogger().debug("image is too small [" + (size.first + size.second) + "], ");
	        }
		}
		
		return imageRef;
	}
	
	public abstract View createView(LayoutInflater inflater);
	
	public abstract ImageView findImageView(View convertView);
	
	public abstract void bindHolderViews(View convertView, ViewHolder holder);
	
	public abstract void bindEntry(ViewHolder holder, Entity entry);

	/**
	 * The enabled flag is read and written under the adapter's lock.
	 */
	public final synchronized boolean isEnabled() {
		return enabled;
	}

	protected final synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public final synchronized void pause() {
		// This only sets the flag; getView does not check it.
		this.paused = true;
	}
	
	public final synchronized void resume() {
		this.paused = false;
	}

	public final boolean isPaused() {
		return paused;
	}

    public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

	public final String getQuery() {
		return query;
	}

	public final void setQuery(String query) {
		this.query = query;
	}
}
