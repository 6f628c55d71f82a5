/*
 * Starts a submission: it shows the progress dialog, then sends the current text and attachment to
 * the activity's URL with a new SubmitTask.
 */
package com.cyvotia.app488826.messagepostage;

import android.view.View;

import com.cyvotia.app488826.utils.NetworkUtil;

final class SubmitClickListener implements View.OnClickListener {
    final MessagePostageActivity activity;

    SubmitClickListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SubmitCallback callback = new SubmitCallback(this);
        activity.showDialog(3);

        String message = activity.messageEditor.getText().toString();
        SubmitTask submitTask =
            new SubmitTask(activity.url, message, activity.attachmentFile, callback);
        if (activity.allowUntrustedSsl) {
            // Set before execute so that the background request uses this client instead of the
            // task's default one.
            submitTask.setHttpClient(NetworkUtil.createHttpClient());
        }
        submitTask.execute();
    }
}
