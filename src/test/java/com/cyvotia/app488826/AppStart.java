/*
 * Walks the app screen by screen. Each activity that Robolectric builds is idled until it starts
 * another screen or stops showing the loading text. Its visible texts and list rows are then
 * printed, and it is drawn to a PNG file. The intent it started becomes the next screen, and the
 * walk ends when a screen starts nothing within the wait. The static server field keeps one back
 * end alive for the whole class.
 */
package com.cyvotia.app488826;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import backend.BackendServer;

import com.cyvotia.app488826.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): the back-end stand-in, then the app as Android starts it under
 * Robolectric (CyvoTiaApplication, SplashActivity, then each screen it starts), printing what each
 * screen shows and saving a picture of each in target/screens. Not a test: surefire runs it only
 * when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Set by startBackend before any screen is built, and stopped by stopBackend after the walk.
     */
    private static BackendServer server;

    /** The back end is up before Android creates the application. */
    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(BackendServer.DEFAULT_PORT, new File("stubs/server/data"),
                Files.createTempDirectory("backend-run").toFile());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        System.out.println("== Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // setup runs create, start, post-create, resume and visible, so the window is attached
        // before its views are read.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (activity != null) {
            final Activity current = activity;
            // A one-element array lets the lambda hand out the intent it found.
            // getNextStartedActivity removes the intent from the queue, so the intent must be kept
            // and not asked for a second time.
            final Intent[] next = new Intent[1];
            // Let the screen load what it shows (or start the next screen), for at most 10 s.
            TestBackend.idleUntil(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null
                    || !shows(current.getWindow().getDecorView(), "Loading..."));
            print(current);
            // The screen finished loading without starting another, so the walk waits once more in
            // case it starts one after showing its content.
            if (next[0] == null) {
                TestBackend.idleUntil(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
            }
            // Builds the next screen from the class named in the intent and passes it that intent,
            // so extras arrive as they would on a device. When no intent came, activity becomes
            // null and the loop ends.
            activity = next[0] == null ? null : Robolectric.buildActivity(
                    Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        }
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares against the CharSequence itself, so styled or spanned text still
        // matches the plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void print(Activity activity) throws Exception {
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        print(decor, "  ");
        // What the screen looks like, laid out and drawn as the device would.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        // Measuring at the decor's current size with EXACTLY and laying out at that same size
        // keeps the window's dimensions, while making sure every child has a layout before it is
        // drawn.
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        // An ARGB_8888 bitmap the size of the window. The class-level NATIVE graphics mode is what
        // makes the drawing produce real pixels under Robolectric.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        // mkdirs does nothing when the folder exists, and FileOutputStream overwrites any earlier
        // picture of a screen with the same simple name.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture: " + file + ")");
    }

    /** Prints the shown texts, and each row of a shown list or grid. */
    private static void print(View view, String indent) {
        // isShown is false when this view or any ancestor is hidden, so a hidden branch is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so blank labels leave no empty lines in the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + list.getClass().getSimpleName() + " with " + list.getCount() + " rows:");
            for (int i = 0; i < list.getCount(); i++) {
                // A null convertView makes the adapter build a new row, leaving the list's own row
                // views untouched.
                View row = list.getAdapter().getView(i, null, list);
                StringBuilder line = new StringBuilder();
                collect(row, line);
                System.out.println(indent + "  - " + line);
            }
        } else if (view instanceof ViewGroup) {
            // Every child is printed with the same indent, so nesting does not shift the output.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void collect(View view, StringBuilder line) {
        // Checks only this view's own visibility, because rows from getView are never attached and
        // isShown would be false for all of them.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Texts in one row are joined with a bar: a title and then a date give "title | date".
            line.append(line.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }
}
