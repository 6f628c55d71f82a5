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

/**
 * Forwards load callbacks to the activity handler as messages. After cancel(), progress and text
 * messages are dropped.
 */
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
     * Left empty. The outcome arrives through onProgress.
     */
    @Override
    public final void onResult(Object result, Integer integer)
    {
    }

    @Override
    public final void onProgress(Object obj, Integer integer)
    {
        Feed feed;
        feed = (Feed)obj;
        if(cancelled)
            return;
        int i;
        // The default failure what is 10006, or 10008 for that exact result code. Success replaces
        // it with successWhat.
        if(integer.intValue() == 268439824)
            i = 10008;
        else
            i = 10006;
        if((integer.intValue() & 0x11000000) == 0x1000000)
        {
            i = successWhat;
        } else
        {
            LoggerModule.getLogger().warning((new StringBuilder()).append("Feed load failed with error [").append(DownloadCodes.describe(integer.intValue())).append("]").toString());
            // Only loads created with the flag notify the push module of the failure.
            if(offlineFallback)
                ModuleRegistry.getInstance().getActions().notifyLoadFailed();
        }
        // FeedLoadedHandler reads url, view and section_view. The error handlers read view,
        // section and result.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("section", sectionName);
        bundle.putInt("view", viewId);
        bundle.putInt("section_view", sectionViewId);
        bundle.putInt("result", integer.intValue());
        Message message = new Message();
        message.setData(bundle);
        message.what = i;
        activity.getHandler().sendMessage(message);
        if((integer.intValue() & 0x11000000) == 0x1000000)
        {
            Bundle bundle1 = new Bundle();
            String s;
            // The title comes from the feed only when sectionName is blank, so feed must then be
            // non-null.
            if(!Strings.isBlank(sectionName))
                s = sectionName;
            else
                s = feed.getTitle();
            bundle1.putString("text", s);
            Message message1 = new Message();
            message1.setData(bundle1);
            message1.what = 10099;
            activity.getHandler().sendMessage(message1);
        }
    }

    public FeedAdapter(BaseActivity baseactivity, String s, String s1, int i, int j, 
            int k, boolean flag)
    {
        cancelled = false;
        activity = baseactivity;
        sectionName = s1;
        url = s;
        viewId = i;
        // The section view is always the slider, whatever the caller passes.
        sectionViewId = R.id.slider;
        successWhat = j;
        errorWhat = k;
        offlineFallback = flag;
    }

    public final void cancel()
    {
        cancelled = true;
    }

    @Override
    public final void onMessage(String s)
    {
        if(cancelled)
        {
            return;
        } else
        {
            Bundle bundle = new Bundle();
            bundle.putString("text", s);
            Message message = new Message();
            message.setData(bundle);
            message.what = 10099;
            activity.getHandler().sendMessage(message);
            return;
        }
    }

    @Override
    public final void onError(Exception exception, Integer integer)
    {
        // onMessage here is skipped after cancel(), but the error message below is still sent.
        onMessage("Error");
        ErrorReporter.report(exception);
        Message message = new Message();
        message.what = errorWhat;
        Bundle bundle = new Bundle();
        bundle.putString("text", DownloadCodes.getMessage(activity, integer.intValue()));
        bundle.putInt("result", integer.intValue());
        message.setData(bundle);
        activity.getHandler().sendMessage(message);
    }
}
