/*
 * Turns feed-load callbacks into Handler messages for the owning activity. onProgress chooses a
 * message code from the status flags and posts the url, section, view ids and result in a bundle.
 * On success it also posts the section name or feed title as text under 10099. onMessage posts
 * text under 10099, and onError posts an error text and the result under errorWhat. After cancel,
 * onProgress and onMessage do nothing, but onError still reports and posts.
 */
package com.cyvotia.app488826.feed.adapter;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.cache.DownloadCodes;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.listener.ResultListener;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.utils.Strings;

public final class FeedAdapter implements ResultListener
{

    private boolean cancelled;
    private BaseActivity activity;
    private String sectionName;
    private String url;
    private boolean offlineFallback;
    private int viewId;
    private int sectionViewId;
    private int successWhat;
    private int errorWhat;

    /**
     * Empty, so only onProgress, onMessage and onError produce messages.
     */
    @Override
    public final void onResult(Object result, Integer status)
    {
    }

    @Override
    public final void onProgress(Object result, Integer status)
    {
        Feed feed;
        feed = (Feed)result;
        if(cancelled)
            return;
        int what;
        // Failure defaults: 10008 for status 268439824 and 10006 for any other status; successWhat
        // replaces either when the flag test below passes.
        if(status.intValue() == 268439824)
            what = 10008;
        else
            what = 10006;
        // Same mask test as fetchAndSave: status 0x1000000 selects successWhat, which is 10001 for
        // loadFeed adapters and 10003 for album adapters.
        if((status.intValue() & 0x11000000) == 0x1000000)
        {
            what = successWhat;
        } else
        {
            LoggerModule.getLogger().warning((new StringBuilder()).append("Feed load failed with error [").append(DownloadCodes.describe(status.intValue())).append("]").toString());
            // With offlineFallback, failures are also reported to the actions module as well as
            // being messaged.
            if(offlineFallback)
                ModuleRegistry.getInstance().getActions().notifyLoadFailed();
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("section", sectionName);
        bundle.putInt("view", viewId);
        bundle.putInt("section_view", sectionViewId);
        bundle.putInt("result", status.intValue());
        Message message = new Message();
        message.setData(bundle);
        message.what = what;
        // Sent on both success and failure, so every handler for these codes gets the same bundle
        // keys.
        activity.getHandler().sendMessage(message);
        if((status.intValue() & 0x11000000) == 0x1000000)
        {
            Bundle bundle1 = new Bundle();
            String text;
            // The section name takes precedence, and the feed title is read only when the name is
            // blank.
            if(!Strings.isBlank(sectionName))
                text = sectionName;
            else
                text = feed.getTitle();
            bundle1.putString("text", text);
            Message message1 = new Message();
            message1.setData(bundle1);
            message1.what = 10099;
            activity.getHandler().sendMessage(message1);
        }
    }

    public FeedAdapter(BaseActivity baseactivity, String url, String sectionName, int viewId, int successWhat, 
            int errorWhat, boolean offlineFallback)
    {
        cancelled = false;
        activity = baseactivity;
        this.sectionName = sectionName;
        this.url = url;
        this.viewId = viewId;
        // Always the slider view, whichever view id the caller passes.
        sectionViewId = R.id.slider;
        this.successWhat = successWhat;
        this.errorWhat = errorWhat;
        this.offlineFallback = offlineFallback;
    }

    public final void cancel()
    {
        cancelled = true;
    }

    @Override
    public final void onMessage(String text)
    {
        if(cancelled)
        {
            return;
        } else
        {
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            Message message = new Message();
            message.setData(bundle);
            message.what = 10099;
            activity.getHandler().sendMessage(message);
            return;
        }
    }

    @Override
    public final void onError(Exception exception, Integer status)
    {
        // The "Error" text is dropped after cancel, but the report and the errorWhat message below
        // are still sent.
        onMessage("Error");
        ErrorReporter.report(exception);
        Message message = new Message();
        message.what = errorWhat;
        Bundle bundle = new Bundle();
        bundle.putString("text", DownloadCodes.getMessage(activity, status.intValue()));
        bundle.putInt("result", status.intValue());
        message.setData(bundle);
        activity.getHandler().sendMessage(message);
    }
}
