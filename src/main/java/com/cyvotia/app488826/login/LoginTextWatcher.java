package com.cyvotia.app488826.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Resolves the fact that the login activity may only accept user requests in
 * the login process if the username and password text boxes are both non-empty.
 */
final class LoginTextWatcher implements TextWatcher {

	final LoginActivity activity;

	LoginTextWatcher(final LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reads both fields, not only the edited one. The button is enabled only when both are
	 * non-blank after trimming, so "  " counts as empty.
	 */
	public void afterTextChanged(final Editable editable) {
		final String username = activity.usernameField.getText().toString();
		final String password = activity.passwordField.getText().toString();
		if (username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0)
			activity.submitButton.setEnabled(false);
		else
			activity.submitButton.setEnabled(true);
	}

	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		// intentionally blank
	}

	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// intentionally blank
	}
}
