/*
 * Updates the buffering dialog's text on the UI thread. The text is the given percent formatted by
 * the activity's percent format, with a percent sign after it.
 */
package com.cyvotia.app488826.activity;

final class BufferMessageRunnable
    implements Runnable
{

    final float percent;
    final VideoBufferTask parent;
    
    BufferMessageRunnable(VideoBufferTask videobuffertask, float percent)
    {
        parent = videobuffertask;
        this.percent = percent;
    }

    @Override
    public final void run()
    {
        parent.parent.dialog.setMessage((new StringBuilder("Buffering... ")).append(parent.parent.activity.percentFormat.format(percent)).append("%").toString());
    }
}
