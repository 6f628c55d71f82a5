/*
 * Handles a submit click by showing the progress dialog, reading both fields and running a
 * LoginTask against the activity's URL. LoginOutcomeListener later removes that dialog.
 */
package com.cyvotia.app488826.login;

import android.view.View;

import com.cyvotia.app488826.ResultCallback;
import com.cyvotia.app488826.utils.NetworkUtil;

/**
 * Starts the login process when the form is submitted.
 * 
 */
final class LoginClickListener implements View.OnClickListener {

	final LoginActivity activity;

	LoginClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		final ResultCallback loginOutcomeCallback = new LoginOutcomeListener(this);
		activity.showDialog(LoginActivity.DIALOG_LOGIN_PROGRESS);
		final String username = activity.usernameField.getText().toString();
		final String password = activity.passwordField.getText().toString();
		final LoginTask task = new LoginTask(activity.url, username, password, loginOutcomeCallback);
		// When the activity's useHttps flag is set, the task's default client is replaced before
		// execute() is called.
		if (activity.useHttps)
			task.setHttpClient(NetworkUtil.createSecureHttpClient());
		task.execute();
	}
}
