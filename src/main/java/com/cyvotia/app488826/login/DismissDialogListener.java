package com.cyvotia.app488826.login;

import android.content.DialogInterface;

/**
 * Lets the user to dismiss the error dialog by pressing the single button on
 * its surface.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

	final LoginActivity activity;

	DismissDialogListener(final LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * The outcome dialog is not cancelable, so this button is its only way out. It is removed, not
	 * only dismissed, so that the next outcome's dialog is built with its own message.
	 */
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.removeDialog(LoginActivity.DIALOG_DESCRIPTIVE_OUTCOME);
	}
}
