/*
 * Binds a loaded feed to its list when a message arrives. It reads the url and view ids from the
 * bundle, restores the refresh control, looks up the Feed by url in the remote feed store, and
 * attaches a new FeedScrollListener. When the feed is found, its entries go into the shared
 * EntryAdapter and loaderViewId is shown; otherwise it logs and shows the error view. A negative
 * loaderViewId suppresses both view switches.
 */
package com.cyvotia.app488826.feed.handlers;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.feed.EntryAdapter;
import com.cyvotia.app488826.feed.FeedScrollListener;
import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.handler.MessageHandler;
import com.cyvotia.app488826.services.LoggerModule;

import java.util.List;

public final class FeedLoadedHandler
    implements MessageHandler
{

    /**
     * Replaced on every message, so only the latest listener is kept.
     */
    private FeedScrollListener scrollListener;
    private EntryAdapter adapter;
    private int loaderViewId;

    public FeedLoadedHandler(EntryAdapter entryadapter, int loaderViewId)
    {
        adapter = entryadapter;
        this.loaderViewId = loaderViewId;
    }

    @Override
    public final void handleMessage(BaseActivity baseactivity, Message message)
    {
        Bundle bundle = message.getData();
        String url = bundle.getString("url");
        int viewId = bundle.getInt("view");
        int sectionViewId = bundle.getInt("section_view");
        LoggerModule.getLogger().info((new StringBuilder()).append("Feed [").append(url).append("] loaded").toString());
        AbsListView abslistview = (AbsListView)baseactivity.findViewById(viewId);
        // FeedAdapter always sends the slider as section_view; the refresh and progress views are
        // looked up inside it and skipped when absent.
        View view = baseactivity.findViewById(sectionViewId);
        View refreshView = view.findViewById(R.id.slider_refresh);
        if(refreshView != null)
            refreshView.setVisibility(View.VISIBLE);
        View progressView = view.findViewById(R.id.slider_progress);
        if(progressView != null)
            progressView.setVisibility(View.GONE);
        // The bundle carries only the url, so the feed is fetched again from the store rather than
        // passed in the message.
        Feed feed = ModuleRegistry.getInstance().getRemote().getFeedStore().getFeed(url);
        // Attached before the feed check, so even a missing feed leaves scrolling toggling the
        // adapter.
        scrollListener = new FeedScrollListener(adapter);
        abslistview.setOnScrollListener(scrollListener);
        if(feed != null)
        {
            adapter.setFeed(feed);
            adapter.setQuery(url);
            List entries = feed.getEntries();
            // A null or empty list is only logged and is still handed to the adapter.
            if(entries == null || entries.size() == 0)
                LoggerModule.getLogger().warning((new StringBuilder()).append("No entries for feed [").append(url).append("]").toString());
            adapter.setEntries(entries);
            adapter.reset();
            adapter.notifyDataSetChanged();
            ((AdapterView)abslistview).setAdapter((Adapter)adapter);
            if(loaderViewId >= 0)
                ModuleRegistry.getInstance().getContent().showView(loaderViewId);
        } else
        {
            LoggerModule.getLogger().error((new StringBuilder()).append("No reference for feed [").append(url).append("]").toString());
            if(loaderViewId >= 0)
                ModuleRegistry.getInstance().getContent().showView(R.id.errorview);
        }
    }
}
