/*
 * Ends the loading state and shows the message's text in an error dialog. The progress indicator
 * is hidden and the refresh control shown before ErrorDialog.show runs.
 */
package com.cyvotia.app488826.feed.handlers;

import android.os.Message;
import android.view.View;

import com.cyvotia.app488826.R;
import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.handler.MessageHandler;
import com.cyvotia.app488826.utils.ErrorDialog;

public final class ToastHandler
    implements MessageHandler
{

    public ToastHandler()
    {
    }

    @Override
    public final void handleMessage(BaseActivity baseactivity, Message message)
    {
        View view = baseactivity.findViewById(R.id.slider_refresh);
        baseactivity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        // Reads the "text" key, which FeedAdapter's onMessage and onError bundles both fill.
        ErrorDialog.show(baseactivity, message.getData().getString("text"));
    }
}
