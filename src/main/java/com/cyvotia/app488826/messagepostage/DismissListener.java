package com.cyvotia.app488826.messagepostage;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final MessagePostageActivity activity;

    DismissListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog. The activity stays open.
        dialog.dismiss();
    }
}
