/*
 * Shows the error screen for a lost connection. It puts fixed no-connection text in both the error
 * and slider captions, replaces the progress indicator with the refresh control, and switches to
 * the error view with the message's view id and section. Unlike ErrorHandler, it ignores the
 * result code.
 */
package com.cyvotia.app488826.feed.handlers;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.handler.MessageHandler;

public final class NoInternetHandler
    implements MessageHandler
{

    public NoInternetHandler()
    {
    }

    @Override
    public final void handleMessage(BaseActivity baseactivity, Message message)
    {
        TextView sliderText = (TextView)baseactivity.findViewById(R.id.slider_text);
        TextView errorText = (TextView)baseactivity.findViewById(R.id.error_text);
        // Missing keys read as 0 and null and are passed to showView unchanged.
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");
        errorText.setText("No Internet Connection");
        sliderText.setText("No Internet Connection");
        View view = baseactivity.findViewById(R.id.slider_refresh);
        baseactivity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        ModuleRegistry.getInstance().getContent().showView(R.id.errorview, Integer.valueOf(viewId), section);
    }
}
