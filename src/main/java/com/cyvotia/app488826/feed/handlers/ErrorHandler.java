/*
 * Shows the error screen for a failed load. It sets the error text from the message's result code
 * via DownloadCodes, sets the slider caption, swaps the progress indicator for the refresh
 * control, and switches the content module to the error view with the failed view id and section.
 */
package com.cyvotia.app488826.feed.handlers;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.cache.DownloadCodes;
import com.cyvotia.app488826.handler.MessageHandler;

public final class ErrorHandler
    implements MessageHandler
{

    public ErrorHandler()
    {
    }

    @Override
    public final void handleMessage(BaseActivity baseactivity, Message message)
    {
        TextView sliderText = (TextView)baseactivity.findViewById(R.id.slider_text);
        TextView errorText = (TextView)baseactivity.findViewById(R.id.error_text);
        // Bundle.getInt returns 0 for a missing key, and getString returns null, so a bundle
        // without view or section, like the one onError builds, passes 0 and null on.
        int result = message.getData().getInt("result");
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");
        errorText.setText(DownloadCodes.getMessage(baseactivity, result));
        sliderText.setText("Aw Snap!");
        View view = baseactivity.findViewById(R.id.slider_refresh);
        baseactivity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        ModuleRegistry.getInstance().getContent().showView(R.id.errorview, Integer.valueOf(viewId), section);
    }
}
