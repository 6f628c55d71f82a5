package com.cyvotia.app488826.messagepostage;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final MessagePostageActivity activity;

    DismissListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closes the dialog; the activity stays open. The failure dialog is removed so that the
        // next failure's dialog is built with its own message.
        activity.removeDialog(5);
        dialog.dismiss();
    }
}
