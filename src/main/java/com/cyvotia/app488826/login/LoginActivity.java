package com.cyvotia.app488826.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.activity.BaseActivity;

import java.security.InvalidParameterException;

/**
 * Login dialog controlling class
 * 
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Dialog ids passed to showDialog and removeDialog; onCreateDialog builds the matching dialog
	 * for each.
	 */
	static final int DIALOG_LOGIN_PROGRESS = 0;
	static final int DIALOG_DESCRIPTIVE_OUTCOME = 1;

	/** Values to indicate the reason for login failure. */
	public static final int SERVER_ERROR = 2;
	/**
	 * LoginTask sets these codes and onCreateDialog displays them. Any other value, including the
	 * default 0, gets the general error message.
	 */
	public static final int INVALID_CREDENTIALS_ERROR = 1;
	public static final int NETWORK_ERROR = 4;
	public static final int SECURE_CONNECTION_ERROR = 3;

	/**
	 * Must be set before showDialog(DIALOG_DESCRIPTIVE_OUTCOME), because the message is chosen
	 * when the dialog is built.
	 */
	int errorCode;

	// login form
	EditText usernameField;
	EditText passwordField;
	Button submitButton;

	// the URL of the login form server; it is kept across activity restarts
	// through the Bundle object
	String url;

	// determines whether the HTTPS connection has to be used in the
	// communication with the remote server
	boolean useHttps;

	// creates the UI defined in the relevant layout XML
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// before anything else the form server's URL is expected to be set -
		// either from the initiating intent or from the saved instance state
		if (savedInstanceState == null) {
			final Intent intentToThisOne = getIntent();
			// Without the extra the activity aborts here instead of running with a null URL.
			if (!intentToThisOne.hasExtra("com.cyvotia.app488826.UiExtra.URL"))
				throw new InvalidParameterException();
			this.url = intentToThisOne.getStringExtra("com.cyvotia.app488826.UiExtra.URL");
		} else {
			this.url = savedInstanceState.getString("com.cyvotia.app488826.UiExtra.URL");
		}
		// A null, blank or whitespace-only URL fails here whether it came from the intent or the
		// saved state.
		if (this.url == null || this.url.trim().length() == 0)
			throw new InvalidParameterException();

		// determines whether to use HTTPS by retrieving the setting
		useHttps = ModuleRegistry.getInstance().getSettings().getAppConfig().isAllowUntrustedSsl();

		// creates the screen's content view based on the provided XML layout
		// and assigns the main components to fields
		setContentView(R.layout.login_activity);
		usernameField = (EditText) findViewById(R.id.login_activity_username_field);
		passwordField = (EditText) findViewById(R.id.login_activity_password_field);
		submitButton = (Button) findViewById(R.id.login_activity_submission_button);

		// registers the text watcher instance which enables the dynamic
		// enabling and disabling of the submit button based on the content of
		// the username and password fields
		final LoginTextWatcher loginTextWatcher = new LoginTextWatcher(this);
		// One watcher serves both fields because it rereads both of them on every change.
		usernameField.addTextChangedListener(loginTextWatcher);
		passwordField.addTextChangedListener(loginTextWatcher);

		// registers the click listener which starts the login process
		submitButton.setOnClickListener(new LoginClickListener(this));
	}

	/**
	 * Only the URL is saved. The views are rebuilt in onCreate and useHttps is reread from the
	 * settings.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// serializes the form server URL into a Bundle object that can be
		// passed back in the future thus the URL can be acquired directly from
		// the Bundle object
		outState.putString("com.cyvotia.app488826.UiExtra.URL", url);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LOGIN_PROGRESS: {
			// Not cancelable, so it stays until LoginOutcomeListener removes it or the activity
			// finishes on success.
			final ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(this.getString(R.string.login_activity_progress_dialog_notification));
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			break;
		}

		case DIALOG_DESCRIPTIVE_OUTCOME: {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the single button is the only way to close it.
			builder.setCancelable(false);
			String message;
			switch (errorCode) {
			case SERVER_ERROR:
				message = getString(R.string.login_activity_server_error_notification);
				break;
			case INVALID_CREDENTIALS_ERROR:
				message = getString(R.string.login_activity_invalid_credentials_error_notification);
				break;
			case SECURE_CONNECTION_ERROR:
				message = getString(R.string.login_activity_secure_connection_error_notification);
				break;
			case NETWORK_ERROR:
				message = getString(R.string.login_activity_network_error_notification);
				break;
			default:
				message = getString(R.string.login_activity_general_error_notification);
			}
			builder.setMessage(message).setNeutralButton(
					getString(R.string.outcome_dialog_single_button_caption), new DismissDialogListener(this));
			dialog = builder.create();
			break;
		}
		}

		return (dialog);
	}
}
