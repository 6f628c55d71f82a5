/*
 * Receives a SubmitTask outcome and updates the activity's dialogs and fields through the click
 * listener's activity reference.
 */
package com.cyvotia.app488826.messagepostage;

import android.view.View;

import com.cyvotia.app488826.ResultCallback;

final class SubmitCallback implements ResultCallback {
    final SubmitClickListener clickListener;

    SubmitCallback(SubmitClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onSuccess() {
        clickListener.activity.removeDialog(3);
        clickListener.activity.showDialog(4);

        // Clearing the editor also makes MessageTextWatcher disable the submit button.
        clickListener.activity.messageEditor.setText("");
        clickListener.activity.attachmentFile = null;
        clickListener.activity.attachmentIndicator.setVisibility(View.GONE);
    }

    @Override
    public final void onFailure(int errorCode) {
        // Must come before showDialog(5), because onCreateDialog picks the failure message from
        // errorCode when it builds the dialog.
        clickListener.activity.errorCode = errorCode;
        clickListener.activity.removeDialog(3);
        clickListener.activity.showDialog(5);
    }
};
