/*
 * Closes the dialog whose button was clicked, whichever button it was.
 */
package com.cyvotia.app488826.utils;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	final DismissCallback callback = null;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (callback != null) {
			DismissCallback c = callback;
		}
	}
}
