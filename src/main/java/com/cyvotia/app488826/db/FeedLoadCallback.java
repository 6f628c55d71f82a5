/*
 * Adapts FeedLoader callbacks for a FeedLoadTask: messages go to the task's listener, an error is
 * stored on the task, and results and progress are ignored.
 */
package com.cyvotia.app488826.db;

import com.cyvotia.app488826.listener.ResultListener;

final class FeedLoadCallback implements ResultListener {
	final FeedLoadTask task;

	FeedLoadCallback(FeedLoadTask task) {
		this.task = task;
	}

	@Override
	public void onResult(Object data, Integer status) {

	}

	@Override
	public void onProgress(Object data, Integer status) {
	}

	@Override
	public void onMessage(String message) {
		task.callback.onMessage(message);
	}

	@Override
	public void onError(Exception e, Integer status) {
		task.exception = e;
	}
}
