/*
 * Disables the entry adapter while its list scrolls and re-enables it when scrolling stops. While
 * the adapter is disabled, AdapterRefreshHandler pauses it instead of refreshing, so this listener
 * performs the deferred refresh once on idle.
 */
package com.cyvotia.app488826.feed;

import android.widget.AbsListView;

public final class FeedScrollListener
    implements android.widget.AbsListView.OnScrollListener
{

    private EntryAdapter adapter;

    public FeedScrollListener(EntryAdapter entryadapter)
    {
        adapter = entryadapter;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Scrolling stopped: re-enable the adapter, and redraw once if a refresh was paused
        // mid-scroll.
        if(scrollState == SCROLL_STATE_IDLE)
        {
            adapter.setEnabled(true);
            if(adapter.isPaused())
            {
                adapter.resume();
                adapter.notifyDataSetChanged();
            }
        } else
        {
            // Every non-idle state, such as touch scrolling or a fling, disables it.
            adapter.setEnabled(false);
        }
    }
}
