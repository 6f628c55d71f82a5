/*
 * Opens a link from the web page through IntentUtils.launch. When that returns false, it shows an
 * error dialog with the app's link error message.
 */
package com.cyvotia.app488826.activity;

import com.cyvotia.app488826.R;
import com.cyvotia.app488826.utils.ErrorDialog;
import com.cyvotia.app488826.web.IntentUtils;
import com.cyvotia.app488826.web.UrlHandler;

final class UrlLinkCallback
    implements UrlHandler
{

    final WebViewActivity activity;
    
    private UrlLinkCallback(WebViewActivity webviewactivity)
    {
        activity = webviewactivity;
    }

    /**
     * The byte argument is never read; this constructor only forwards to the private one.
     */
    UrlLinkCallback(WebViewActivity webviewactivity, byte ignored)
    {
        this(webviewactivity);
    }

    @Override
    public final void handle(String url)
    {
        // A false result from IntentUtils.launch is the only failure signal handled here.
        if(!IntentUtils.launch(activity, url))
            ErrorDialog.show(activity, activity.getString(R.string.url_link_error_message));
    }
}
