/*
 * Checks MessagePostageActivity end to end. A message and its attachment are posted to TestBackend
 * and read back from the server's run directory, failures show their own dialogs, and the
 * attachment survives a recreate. setUp starts the backend, sets ANDROID_ID, resets the app and
 * initialises the settings, in that order, so the config sees that device id. The nested Gallery
 * provider stands in for the media store under its authority and answers a picked URI with the
 * file path carried in its query.
 */
package com.cyvotia.app488826.messagepostage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.TestBackend;
import com.cyvotia.app488826.config.AppConfig;

import backend.BackendServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagePostageActivityTest {

    /**
     * Kept so the first test can find the stored message under the server's run directory.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // The device has no readable IMEI here, so the config takes the ANDROID_ID setting.
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Reset after ANDROID_ID is set, so the initOnce that follows builds the config with that
        // device id.
        TestBackend.resetApp();
        ModuleRegistry.getInstance().getSettings().initOnce(app);
    }

    @After
    public void tearDown() {
        TestBackend.resetApp();
    }

    @Test
    public void messageWithGalleryPictureLandsOnTheServer() throws Exception {
        MessagePostageActivity activity = start("http://127.0.0.1:8765/messages");
        assertFalse(activity.submitButton.isEnabled());
        activity.messageEditor.setText("Hello from the app");
        assertTrue(activity.submitButton.isEnabled());

        // Attach button, then the gallery item; the gallery answers with a picture of the media store.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // A real file in the cache dir, whose path the gallery row reports back to the activity.
        File photo = new File(activity.getCacheDir(), "holiday.jpg");
        Files.write(photo.toPath(), picture);
        // Registers Gallery under the media store authority, so the activity's query of the picked
        // URI reaches it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        activity.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        // Item 0 of the attachment dialog is the gallery choice, which starts an ACTION_PICK for a
        // result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The path query parameter carries the file's location, which Gallery.query returns in the
        // DATA column.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7").buildUpon()
                        .appendQueryParameter("path", photo.getPath()).build()));
        assertEquals(View.VISIBLE, activity.attachmentIndicator.getVisibility());

        activity.submitButton.performClick();
        assertTrue(TestBackend.idleUntil(() -> outcomeDialog() != null));
        assertEquals(activity.getString(R.string.message_postage_activity_success_notification), shownMessage());
        // A successful post clears the editor and hides the attachment indicator.
        assertEquals("", activity.messageEditor.getText().toString());
        assertEquals(View.GONE, activity.attachmentIndicator.getVisibility());

        // The server keeps the first message under messages/1: its fields in fields.properties,
        // and the photo in the file named by photo.file.
        File stored = new File(server.getRunDir(), "messages/1");
        Properties fields = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(new File(stored, "fields.properties")),
                StandardCharsets.UTF_8)) {
            fields.load(r);
        }
        assertEquals("Hello from the app", fields.getProperty("message"));
        assertEquals("9774d56d682e549c", fields.getProperty("device_id"));
        AppConfig config = ModuleRegistry.getInstance().getSettings().getAppConfig();
        assertEquals(String.valueOf(config.getAppId()), fields.getProperty("application_id"));
        assertEquals(config.getDisplayName(), fields.getProperty("application_name"));
        assertArrayEquals(picture, Files.readAllBytes(new File(stored, fields.getProperty("photo.file")).toPath()));
    }

    @Test
    public void eachFailureShowsItsOwnMessage() throws Exception {
        MessagePostageActivity activity = start("http://127.0.0.1:8765/messages-error");
        activity.messageEditor.setText("Hello");
        activity.submitButton.performClick();
        assertTrue(TestBackend.idleUntil(() -> outcomeDialog() != null));
        assertEquals(activity.getString(R.string.message_postage_activity_server_error_notification), shownMessage());
        // After a failure the message text stays in the editor.
        assertEquals("Hello", activity.messageEditor.getText().toString());

        // A second failure gets a dialog of its own, not the first one's message.
        outcomeDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(outcomeDialog());
        // The socket closes when the try block ends, so nothing listens on the port the url names.
        try (ServerSocket closed = new ServerSocket(0)) {
            activity.url = "http://127.0.0.1:" + closed.getLocalPort() + "/messages";
        }
        activity.submitButton.performClick();
        assertTrue(TestBackend.idleUntil(() -> outcomeDialog() != null));
        assertEquals(activity.getString(R.string.message_postage_activity_network_error_notification), shownMessage());
    }

    @Test
    public void aCameraPictureOutlivesARotationAndAPickWithNoFileChangesNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePostageActivity.class)
                .putExtra("com.cyvotia.app488826.UiExtra.URL", "http://127.0.0.1:8765/messages");
        ActivityController<MessagePostageActivity> controller =
                Robolectric.buildActivity(MessagePostageActivity.class, intent).setup();
        MessagePostageActivity activity = controller.get();
        // The camera wrote its picture where the activity asked (request code 0)
        activity.pictureFile.getParentFile().mkdirs();
        Files.write(activity.pictureFile.toPath(), new byte[] {1, 2, 3});
        // Request code 0 is the camera result; data is null because the picture is already in
        // pictureFile.
        activity.onActivityResult(0, Activity.RESULT_OK, null);

        // recreate destroys and rebuilds the activity, so the attachment on the new instance must
        // come from saved state.
        controller.recreate();
        MessagePostageActivity turned = controller.get();
        assertTrue(turned.attachmentFile.exists());

        // A gallery item whose row has no file path, as a remote item has
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Request code 1 is a gallery pick; with no path parameter, Gallery returns a null path
        // and the attachment must stay on the camera picture.
        turned.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertEquals(turned.pictureFile, turned.attachmentFile);
    }

    /** The media store as the gallery's answer reaches it: one picture, whose file the URI names. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One-row cursor whose DATA column holds the URI's path parameter, or null when the
            // URI has none.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {uri.getQueryParameter("path")});
            return cursor;
        }

        /**
         * Only query is used; the other overrides return neutral values.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Builds and resumes the activity with the given post URL in its extra.
     */
    private static MessagePostageActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePostageActivity.class)
                .putExtra("com.cyvotia.app488826.UiExtra.URL", url);
        return Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
    }

    private static AlertDialog outcomeDialog() {
        // Same filter as in LoginActivityTest: only a showing AlertDialog that is not a
        // ProgressDialog counts as the outcome.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    private static String shownMessage() {
        return shadowOf(outcomeDialog()).getMessage().toString();
    }
}
