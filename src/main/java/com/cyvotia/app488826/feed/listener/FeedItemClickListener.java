/*
 * Opens WebViewActivity for a tapped list row, passing the adapter's query as url and, when the
 * row's entry is non-null, the entry's URL and title as entry_url and caption.
 */
package com.cyvotia.app488826.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app488826.activity.WebViewActivity;
import com.cyvotia.app488826.feed.DefaultEntryAdapter;
import com.cyvotia.app488826.feed.components.Entity;

public final class FeedItemClickListener implements AdapterView.OnItemClickListener
{
    private Context context;

    public FeedItemClickListener(Context context) { this.context = context; }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The list must be backed by a DefaultEntryAdapter or the cast throws; position indexes
        // its entries list directly.
        DefaultEntryAdapter adapter = (DefaultEntryAdapter) parent.getAdapter();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", adapter.getQuery());

        Entity entry = (Entity) adapter.getEntries().get(position);
        if (entry != null)
        {
            intent.putExtra("entry_url", entry.getUrl());
            intent.putExtra("caption", entry.getTitle());

        }
        context.startActivity(intent);
    }
}
