/*
 * Refreshes the entry list when a message arrives, unless scrolling has disabled the adapter. In
 * that case it marks the adapter paused, and FeedScrollListener redraws the list once scrolling
 * goes idle.
 */
package com.cyvotia.app488826.feed.handlers;

import android.os.Message;

import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.feed.EntryAdapter;
import com.cyvotia.app488826.handler.MessageHandler;

public final class AdapterRefreshHandler
    implements MessageHandler
{

    private EntryAdapter adapter;

    public AdapterRefreshHandler(EntryAdapter entryadapter)
    {
        adapter = entryadapter;
    }

    @Override
    public final void handleMessage(BaseActivity baseactivity, Message message)
    {
        if(adapter.isEnabled())
        {
            adapter.notifyDataSetChanged();
        } else
        {
            adapter.pause();
        }
    }
}
