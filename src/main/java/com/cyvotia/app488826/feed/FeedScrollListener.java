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
    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // Scrolling stopped: re-enable the adapter, and redraw once if a refresh was paused
        // mid-scroll.
        if(i == SCROLL_STATE_IDLE)
        {
            adapter.setEnabled(true);
            if(adapter.isPaused())
            {
                adapter.resume();
                adapter.notifyDataSetChanged();
            }
        } else
        {
            // While scrolling, refresh messages pause the adapter instead of redrawing it.
            adapter.setEnabled(false);
        }
    }
}
