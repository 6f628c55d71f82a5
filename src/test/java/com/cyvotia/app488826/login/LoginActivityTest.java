/*
 * Checks LoginActivity against TestBackend's login endpoints. The submit button is enabled only
 * while both fields hold text, good credentials start MainActivity and finish the login screen,
 * and each kind of failure shows its own message. setUp builds the activity with the URL extra;
 * between attempts, tests overwrite its url field to reach the error endpoint or a closed port.
 * submit() waits until an outcome dialog shows or a next activity has been started.
 */
package com.cyvotia.app488826.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.cyvotia.app488826.R;
import com.cyvotia.app488826.TestBackend;
import com.cyvotia.app488826.activity.MainActivity;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The activity reads the login URL from this extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("com.cyvotia.app488826.UiExtra.URL", "http://127.0.0.1:8765/login");
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        TestBackend.resetApp();
    }

    @Test
    public void submitIsEnabledOnlyWhileBothFieldsHoldText() {
        assertFalse(activity.submitButton.isEnabled());
        activity.usernameField.setText("demo");
        assertFalse(activity.submitButton.isEnabled());
        // A password of blanks alone still leaves submit disabled.
        activity.passwordField.setText("  ");
        assertFalse(activity.submitButton.isEnabled());
        activity.passwordField.setText("demo123");
        assertTrue(activity.submitButton.isEnabled());
        activity.usernameField.setText("");
        assertFalse(activity.submitButton.isEnabled());
    }

    @Test
    public void goodCredentialsOpenMainActivity() throws Exception {
        submit("demo", "demo123");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachFailureShowsItsOwnMessage() throws Exception {
        submit("demo", "wrong");
        assertEquals(activity.getString(R.string.login_activity_invalid_credentials_error_notification),
                shownMessage());
        // Bad credentials clear the password and keep the username; the server error below keeps
        // both.
        assertEquals("", activity.passwordField.getText().toString());
        assertEquals("demo", activity.usernameField.getText().toString());

        // A second failure gets a dialog of its own, not the first one's message.
        dismiss();
        activity.url = "http://127.0.0.1:8765/login-error";
        submit("demo", "demo123");
        assertEquals(activity.getString(R.string.login_activity_server_error_notification), shownMessage());
        assertEquals("demo123", activity.passwordField.getText().toString());

        dismiss();
        // closedPort returns a port with no listener, so the connection fails and the network
        // error message appears.
        activity.url = "http://127.0.0.1:" + closedPort() + "/login";
        submit("demo", "demo123");
        assertEquals(activity.getString(R.string.login_activity_network_error_notification), shownMessage());
    }

    /** Types the credentials and submits them, then waits for an outcome dialog or the next screen. */
    private void submit(String username, String password) throws InterruptedException {
        activity.usernameField.setText(username);
        activity.passwordField.setText(password);
        activity.submitButton.performClick();
        assertTrue(TestBackend.idleUntil(
                () -> outcomeDialog() != null || shadowOf(activity).peekNextStartedActivity() != null));
    }

    private static AlertDialog outcomeDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so this skips the progress shown while the request
        // runs; a dismissed dialog counts as none.
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    private static String shownMessage() {
        return shadowOf(outcomeDialog()).getMessage().toString();
    }

    private static void dismiss() {
        // Idling the main looper lets the dismissal finish, so outcomeDialog returns null and the
        // next submit waits for a dialog of its own.
        outcomeDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(outcomeDialog());
    }

    static int closedPort() throws Exception {
        // Binds a free port and frees it again when the try block closes the socket.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
