/*
 * Screen for writing a text message, optionally attaching a picture from the gallery or the
 * camera, and posting it to the URL it was started with. The button and text listeners hold this
 * activity and read or write its package-private fields. Submitting shows progress dialog 3 and
 * runs a SubmitTask, whose callback then shows success dialog 4 or, after setting errorCode,
 * failure dialog 5. Dialogs are built lazily by id in onCreateDialog, so a removed dialog is
 * rebuilt with fresh content the next time it is shown. The URL and the chosen attachment path
 * survive re-creation through the saved instance state.
 */
package com.cyvotia.app488826.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.storage.ExternalFilesSupport;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {
    static {
        // Runs once when the class is loaded, before any onCreate calls
        // ExternalFilesSupport.isSupported.
        ExternalFilesSupport.init();
    }

    /**
     * Set by SubmitCallback.onFailure just before dialog 5 is shown: 1 is a server status, 2 an
     * SSL error, 3 a network or protocol error and 4 a missing attachment file, while any other
     * value gets the general message.
     */
    int errorCode;
    private Button attachmentButton;
    ImageView attachmentIndicator;
    Button submitButton;
    EditText messageEditor;
    String url;
    /**
     * Picture sent with the next message, or null for text only; it is set in onActivityResult,
     * restored from saved state and cleared after a successful submit.
     */
    File attachmentFile;
    boolean allowUntrustedSsl;
    /**
     * Fixed location the camera writes into; it is recomputed in each onCreate, so it points to
     * the same path after re-creation.
     */
    File pictureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start takes the URL from the launching intent and throws at once when the extra
        // is missing.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (!intent.hasExtra("com.cyvotia.app488826.UiExtra.URL")) {
                throw new InvalidParameterException();
            }

            url = intent.getStringExtra("com.cyvotia.app488826.UiExtra.URL");
        } else {
            // On re-creation the URL and the attachment path come from what onSaveInstanceState
            // stored, not from the intent.
            url = savedInstanceState.getString("com.cyvotia.app488826.UiExtra.URL");
            String filePath = savedInstanceState.getString("attachment_picture_file_path");
            if (filePath != null) {
                attachmentFile = new File(filePath);
            }
        }
        // Checks both sources, so a null, empty or whitespace-only URL such as "  " aborts
        // creation.
        if (url == null || url.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        // Read once per creation; SubmitClickListener checks it to decide whether each task gets a
        // client from NetworkUtil.
        allowUntrustedSsl =
            ModuleRegistry.getInstance().getSettings().getAppConfig().isAllowUntrustedSsl();
        if (ExternalFilesSupport.isSupported()) {
            pictureFile =
                new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_picture.jpg");
        } else {
            // Builds the app's pictures path by hand under the external storage root, so for
            // package p the file is <root>/Android/data/p/files/camera_picture.jpg.
            pictureFile =
                new File(
                    Environment.getExternalStorageDirectory(),
                    String.format("/Android/data/%s/files/camera_picture.jpg", getPackageName()));
        }

        setContentView(R.layout.message_postage_activity);

        messageEditor =
            (EditText) findViewById(R.id.message_postage_activity_text_editor);
        attachmentButton =
            (Button) findViewById(R.id.message_postage_activity_attachment_button);
        attachmentIndicator =
            (ImageView) findViewById(R.id.message_postage_activity_attachment_indicator);
        submitButton =
            (Button) findViewById(R.id.message_postage_activity_submission_button);

        // Each listener keeps this activity and works on the fields assigned above.
        messageEditor.addTextChangedListener(new MessageTextWatcher(this));
        attachmentButton.setOnClickListener(new AttachButtonListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("com.cyvotia.app488826.UiExtra.URL", url);
        // Only a non-null attachment is saved, and without the key onCreate leaves attachmentFile
        // null.
        if (attachmentFile != null) {
            outState.putString("attachment_picture_file_path", attachmentFile.getPath());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Called after super so that the finishing activity closes with no transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            // choice between gallery and camera
            case 2:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String pickPhotoItemLabel =
                    getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
                String takePictureItemLabel =
                    getString(R.string.message_postage_activity_attachment_dialog_camera_item_name);
                final CharSequence[] items = {
                    pickPhotoItemLabel, takePictureItemLabel
                };
                String title =
                    getString(R.string.message_postage_activity_attachment_dialog_title);
                builder.setCancelable(true)
                    .setTitle(title)
                    .setItems(items, new AttachChoiceListener(this, items, pickPhotoItemLabel));

                dialog = builder.create();
                break;

            // submission succeeded
            case 4:
                String message =
                    getString(R.string.message_postage_activity_success_notification);
                dialog = createNotificationDialog(message);
                break;

            // submission failed
            case 5:
                // errorCode is read only when dialog 5 is built, which is why onFailure stores it
                // before showDialog(5) and DismissListener removes the dialog afterwards. For
                // example, an SSLException gives code 2 and the secure connection message.
                switch (errorCode) {
                    case 1:
                        message =
                            getString(R.string.message_postage_activity_server_error_notification);
                        break;

                    case 2:
                        message =
                            getString(R.string.message_postage_activity_secure_connection_error_notification);
                        break;

                    case 4:
                        message =
                            getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
                        break;

                    case 3:
                        message =
                            getString(R.string.message_postage_activity_network_error_notification);
                        break;

                    // Any code not listed, including the field's default of 0, gets the general
                    // message.
                    default:
                        message =
                            getString(R.string.message_postage_activity_general_error_notification);
                }

                dialog = createNotificationDialog(message);
                break;

            // submission in progress
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog
                    .setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
                // It cannot be cancelled and it is indeterminate, so it stays up until
                // SubmitCallback calls removeDialog(3).
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);

                break;
        }

        return dialog;
    }

    /**
     * Builds the success and failure dialogs; they cannot be cancelled, so only the single neutral
     * button, handled by DismissListener, closes them.
     */
    private AlertDialog createNotificationDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String buttonCaption =
            getString(R.string.outcome_dialog_single_button_caption);
        builder.setCancelable(false).setMessage(message)
            .setNeutralButton(buttonCaption, new DismissListener(this));

        return builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed pick leaves the attachment and the indicator as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // picture picked from the gallery
                case 1:
                    String selectedImagePath = null;
                    // Turns the content URI into a file path through the DATA column, using the
                    // first row. With no row or no path (e.g. a remote item) the current
                    // attachment stays as it was.
                    Cursor cursor =
                        managedQuery(intent.getData(), new String[] {
                            MediaStore.Images.Media.DATA
                        }, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        selectedImagePath = cursor.getString(columnIndex);
                    }
                    if (selectedImagePath == null) {
                        return;
                    }
                    attachmentFile = new File(selectedImagePath);

                    break;

                // picture taken with the camera
                case 0:
                    // The camera was told to write to pictureFile, so the attachment is that file
                    // and the result intent is not read.
                    attachmentFile = pictureFile;
                    break;
            }

            // Shows that an attachment is set; SubmitCallback hides it again after a successful
            // send.
            attachmentIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the camera output when the activity is destroyed for good; a configuration
        // change keeps it for the re-created activity. delete() just returns false when there is
        // no such file.
        if (!isChangingConfigurations()) {
            pictureFile.delete();
        }

        super.onDestroy();
    }
}
