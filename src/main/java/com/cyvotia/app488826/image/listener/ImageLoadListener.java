/*
 * Listens to image loads. Errors go to ErrorReporter, and each progress callback posts message
 * 10004 to the context's handler when the context is a BaseActivity. Messages and results are
 * ignored.
 */
package com.cyvotia.app488826.image.listener;

import android.content.Context;

import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.listener.ResultListener;

public final class ImageLoadListener implements ResultListener {

  private Context context;

  public ImageLoadListener(final Context context) {
    this.context = context;
  }

  public final void onError(final Exception e, final Integer id) {
    ErrorReporter.report(e);
  }

  public final void onProgress(final Object params, final Integer id) {
    // Any other kind of context gets no progress notice.
    if (context instanceof BaseActivity) {
      ((BaseActivity) context).getHandler().sendEmptyMessage(10004);
    }
  }

  public final void onMessage(final String msg) {
  }

  public final void onResult(final Object params, final Integer id) {
  }

}
