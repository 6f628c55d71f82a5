/*
 * Runs FeedLoader.fetchAndSave for one URL on a background thread and hands the resulting feed and
 * flags to the listener on the UI thread. doInBackground keeps the FeedResult in a field so that
 * onPostExecute can read its flags. fetchAndSave never returns null, so both steps can dereference
 * it; only the first URL passed to execute is used.
 */
package com.cyvotia.app488826.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.feed.parse.FeedResult;
import com.cyvotia.app488826.listener.ResultListener;

final class FeedFetchTask extends AsyncTask
{

    private FeedResult downloadResult;
    final FeedLoader loader;
    private ResultListener listener;
    private Context context;

    @Override
    protected final Object doInBackground(Object params[])
    {
        String urls[] = (String[])params;
        downloadResult = FeedLoader.fetchAndSave(context, urls[0], listener);
        return downloadResult.getFeed();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Feed feed = (Feed)obj;
        if(listener != null)
            listener.onResult(feed, Integer.valueOf(downloadResult.getFlags()));
    }

    public FeedFetchTask(FeedLoader feedloader, Context context, ResultListener resultlistener)
    {
        super();
        loader = feedloader;
        listener = resultlistener;
        this.context = context;
    }
}
