package com.cyvotia.app488826.db;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.feed.parse.FeedResult;
import com.cyvotia.app488826.listener.ResultListener;
import com.cyvotia.app488826.utils.NetworkUtil;
import com.cyvotia.app488826.feed.FeedLoader;

final class FeedLoadTask extends AsyncTask {
	final FeedManager manager;
	Exception exception;
	ResultListener callback;
	private Context context;
	private Feed feed;
	
	public FeedLoadTask(FeedManager feedManager, Context context, ResultListener callback) {
		manager = feedManager;
		this.callback = callback;
		this.context = context;
	}

	private Integer load(String ... args) {
		// Stays at this value only when nothing was found; a cache hit sets success below, so
		// onPostExecute then sends onResult.
		Integer status = 268435457;

		try {
			//get cached feed including its entries
			feed = FeedManager.readFeed(args[0], false);

			FeedResult result = null;
			// The network is only tried when nothing is cached.
			boolean needsRemote = feed == null;

			if(needsRemote){
				if(NetworkUtil.isOnline(context)){
					FeedLoadCallback updateCallback = null;
					if(callback != null){
						// Created only when there is a listener, since it forwards messages to
						// callback.
						updateCallback = new FeedLoadCallback(FeedLoadTask.this);
					}
					result = FeedLoader.getInstance().fetchFeed(context, args[0], updateCallback);
                    if(result != null){
					    status = result.getFlags();
                    }
				} else {
					// no network connection
					status = 268439824;
				}
			}

			//relay the outcome of the retrieval as progress
			if (callback != null) {
				// Runs on the background thread, so onProgress listeners must not touch views
				// directly.
				if (feed != null) {
					//Cache retrieval worked, pass it on
					status = 16777216;
					callback.onProgress(feed, 16777216);
				} else if(result != null){
					//Remote failed or succeeded, pass it on
					feed = result.getFeed();
					if (feed != null) {
						callback.onProgress(feed, 16777216);
					} else if (exception == null) {
						callback.onProgress(null, result.getFlags());
					}
				} else {
					//All failed
					callback.onProgress(null, status);
				}
			}
		} catch (Exception e) {
			exception = e;
		}
		return status;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return load((String[]) params);

	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer status = (Integer)result;
		// Runs on the UI thread. A failing status without an exception produces no callback at
		// all.
		if ((status & 0x11000000) == 16777216) {
			if(callback != null){
				if (feed != null) {
					callback.onResult(feed, 16777216);
				} else {
					callback.onResult(null, 268435457);
				}
			}
		} else if (exception != null) {
			if(callback != null){
				callback.onError(exception, status);
			}
		}
	}
}
