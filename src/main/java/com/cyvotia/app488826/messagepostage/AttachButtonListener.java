/*
 * Opens the activity's dialog 2, the gallery-or-camera choice built in onCreateDialog, whenever
 * the attach button is clicked.
 */
package com.cyvotia.app488826.messagepostage;

import android.view.View;

final class AttachButtonListener implements View.OnClickListener {
    final MessagePostageActivity activity;

    AttachButtonListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showDialog(2);
    }
}
