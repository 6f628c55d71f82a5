/*
 * Opens a URL in whatever app can view it, after checking that such an app exists.
 */
package com.cyvotia.app488826.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class IntentUtils {

    public static boolean launch(Context c, String url) {
        Intent intent = buildIntent(c, url);
        if (intent != null) {
            c.startActivity(intent);
            return true;
        }
        // False means nothing was started because no activity handles the URL.
        return false;
    }

    public static Intent buildIntent(Context c, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);

        // validate that the intent exists
        PackageManager pm = c.getPackageManager();
        // resolveActivity returns null when no installed activity matches, and then the caller
        // gets null too.
        if (intent.resolveActivity(pm) == null) {
            return null; // no available application found for app/URL
        }
        return intent;
    }
}
