package com.cyvotia.app488826.feed.handlers;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.cache.DownloadCodes;
import com.cyvotia.app488826.handler.MessageHandler;

/**
 * Works like NoInternetHandler, but the error text comes from the message's result code via
 * DownloadCodes.
 */
public final class ErrorHandler
    implements MessageHandler
{

    public ErrorHandler()
    {
    }

    @Override
    public final void handleMessage(BaseActivity baseactivity, Message message)
    {
        TextView textview = (TextView)baseactivity.findViewById(R.id.slider_text);
        TextView textview1 = (TextView)baseactivity.findViewById(R.id.error_text);
        // Bundle getters give 0 and null for keys the message lacks, and those values reach
        // showView unchanged.
        int i = message.getData().getInt("result");
        int j = message.getData().getInt("view");
        String s = message.getData().getString("section");
        textview1.setText(DownloadCodes.getMessage(baseactivity, i));
        textview.setText("Aw Snap!");
        View view = baseactivity.findViewById(R.id.slider_refresh);
        baseactivity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        ModuleRegistry.getInstance().getContent().showView(R.id.errorview, Integer.valueOf(j), s);
    }
}
