/*
 * Starts the picture source chosen in the attach dialog. The gallery picker uses request code 1
 * and the camera uses code 0, and the activity's onActivityResult handles both results.
 */
package com.cyvotia.app488826.messagepostage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachChoiceListener implements DialogInterface.OnClickListener {
    final MessagePostageActivity activity;
    final String galleryLabel;
    final CharSequence[] items;

    AttachChoiceListener(
        MessagePostageActivity activity, CharSequence[] items, String pickPhotoItemLabel) {
        this.activity = activity;
        this.items = items;
        galleryLabel = pickPhotoItemLabel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any item other than the gallery label opens the camera.
        if (items[which].equals(galleryLabel)) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its photo to pictureFile, which onActivityResult attaches for code
            // 0.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.pictureFile));
            activity.startActivityForResult(cameraIntent, 0);
        }
    }
}
