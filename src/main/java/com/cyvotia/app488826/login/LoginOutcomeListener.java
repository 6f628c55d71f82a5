package com.cyvotia.app488826.login;

import android.content.Intent;

import com.cyvotia.app488826.ResultCallback;
import com.cyvotia.app488826.activity.MainActivity;

/**
 * Dynamically removes the progress dialog and handles relocation to the main
 * activity on successful login as well as descriptive issue display on failure.
 */
final class LoginOutcomeListener implements ResultCallback {

	final LoginClickListener owner;

	LoginOutcomeListener(final LoginClickListener owner) {
		this.owner = owner;
	}

	public final void onFailure(final int errorCode) {
		// Only a credentials rejection clears the password; the username is kept for a retry.
		if (errorCode == LoginActivity.INVALID_CREDENTIALS_ERROR)
			owner.activity.passwordField.setText("");
		// Set before showDialog because onCreateDialog reads it when building the message.
		owner.activity.errorCode = errorCode;
		owner.activity.removeDialog(LoginActivity.DIALOG_LOGIN_PROGRESS);
		owner.activity.showDialog(LoginActivity.DIALOG_DESCRIPTIVE_OUTCOME);
	}

	public final void onSuccess() {
		final Intent i = new Intent(owner.activity, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// finish drops the login screen from the back stack. The flag and the zero transition
		// suppress both animations.
		owner.activity.startActivity(i);
		owner.activity.finish();
		owner.activity.overridePendingTransition(0, 0);
	}
}
