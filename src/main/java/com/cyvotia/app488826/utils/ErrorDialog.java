/*
 * Shows a modal error alert with a fixed title, an error icon and an OK button that closes it.
 */
package com.cyvotia.app488826.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app488826.R;
import com.cyvotia.app488826.error.ErrorReporter;

public final class ErrorDialog {
	
	public static final void show(Context context, CharSequence message) {
		// Any exception while building or showing the dialog is reported instead of thrown to the
		// caller.
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			// Because the dialog is not cancelable, the back key does not close it; only OK does.
			dialog.setMessage(message).setTitle(
			    "Error").setIcon(R.drawable.error
			).setCancelable(false).setPositiveButton(
			    "OK", new DismissListener()
			);
			dialog.create().show();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
}
