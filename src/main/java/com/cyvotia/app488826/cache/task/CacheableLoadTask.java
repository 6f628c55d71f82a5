/*
 * Runs one LoadRequest as an AsyncTask: the background step calls the item's load, stores the
 * returned int on the item and sends it to onProgress. onPostExecute then passes the same value to
 * onResult. Only the first request in the array is used.
 */
package com.cyvotia.app488826.cache.task;

import android.os.AsyncTask;

import com.cyvotia.app488826.error.ErrorReporter;

public final class CacheableLoadTask extends AsyncTask {
	private LoadRequest params;
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return this.loadData((LoadRequest[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer res = (Integer) result;
		if ((this.params != null) && (this.params.getListener() != null)) {
			this.params.getListener().onResult(this.params.getTask(), res);
		}
	}

	private Integer loadData(LoadRequest... params) {
		Integer result;
		try {
			this.params = params[0];
			result = this.params.getTask().load(this.params.getContext(), this.params.getListener());
			this.params.getTask().setResult(result);

			if (this.params.getListener() != null) {
				this.params.getListener().onProgress(this.params.getTask(), result);
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
			// The failure value is stored on the item as well, so getResult matches what onResult
			// receives.
			result = 268435712;
			this.params.getTask().setResult(result);
		}
		return result;
	}
}
