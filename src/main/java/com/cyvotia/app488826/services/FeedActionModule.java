/*
 * Routes feed-related Android Messages to handlers according to their what code. onInit builds one
 * entry adapter and one thumbnail adapter, and shares each between a feed-loaded handler and a
 * refresh handler. It then registers error, toast and no-internet handlers. dispatch looks up
 * msg.what and runs the matching handler with the activity. Before onInit has run, or for a code
 * with no handler, dispatch returns false and does nothing, so callers can fall back to their own
 * handling.
 */
package com.cyvotia.app488826.services;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app488826.R;
import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.gallery.ThumbnailAdapter;
import com.cyvotia.app488826.gallery.callback.ContextCallback;
import com.cyvotia.app488826.feed.DefaultEntryAdapter;
import com.cyvotia.app488826.feed.handlers.AdapterRefreshHandler;
import com.cyvotia.app488826.feed.handlers.ErrorHandler;
import com.cyvotia.app488826.feed.handlers.FeedLoadedHandler;
import com.cyvotia.app488826.feed.handlers.NoInternetHandler;
import com.cyvotia.app488826.feed.handlers.ToastHandler;
import com.cyvotia.app488826.image.listener.ImageLoadListener;
import com.cyvotia.app488826.handler.MessageHandler;

import java.util.Map;
import java.util.TreeMap;

public final class FeedActionModule extends BaseModule {

    private Map handlers;
    
    @Override
    protected final boolean onInit(Context context) {
        handlers = new TreeMap();
        
        final ImageLoadListener loadListener = new ImageLoadListener(context);
        final ContextCallback callback = new ContextCallback(context);
        
        final DefaultEntryAdapter entryAdapter = new DefaultEntryAdapter(context, loadListener);
        final ThumbnailAdapter thumbAdapter = new ThumbnailAdapter(context, callback);

        // handlers keyed by Message.what
        handlers.put(10001, new FeedLoadedHandler(entryAdapter, R.id.feedview));
        handlers.put(10003, new FeedLoadedHandler(thumbAdapter, R.id.albumview));
        
        // The refresh handlers wrap the same adapter instances as the loaded handlers, so a
        // refresh acts on the adapter that a feed was loaded into.
        handlers.put(10004, new AdapterRefreshHandler(entryAdapter));
        handlers.put(10005, new AdapterRefreshHandler(thumbAdapter));
        
        handlers.put(10006, new ErrorHandler());
        handlers.put(10007, new ToastHandler());
        
        handlers.put(10008, new NoInternetHandler());
        return true;
    }
    
    public final boolean dispatch(BaseActivity activity, Message msg) {
        boolean handled = false;
        if (this.handlers != null) {
            // msg.what is autoboxed to an Integer, which matches the Integer keys put in onInit.
            // For example, what 10004 refreshes the entry adapter and 10005 the thumbnail adapter.
            final MessageHandler handler = (MessageHandler)this.handlers.get(msg.what);
            if (handler != null) {
                handled = true;
                handler.handleMessage(activity, msg);
            }
        }
        return handled;
    }
    
}
