/*
 * Starts the app at the splash screen against the local back end. It checks that the splash opens
 * MainActivity, and that the main screen then shows the default section in the slider and the
 * display name in the title. The back end starts once for the class, and each test ends by
 * releasing the modules and the database, so the next test builds them again.
 */
package com.cyvotia.app488826;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyvotia.app488826.activity.MainActivity;
import com.cyvotia.app488826.activity.SplashActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Before the application is created, as on a device where the back end is up first. */
    @BeforeClass
    public static void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.resetApp();
    }

    @Test
    public void splashLeadsToMainWithDefaultSectionAndDisplayName() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The intent is captured inside the wait because getNextStartedActivity removes it from
        // the queue.
        TestBackend.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertNotNull("the splash starts the next screen", next[0]);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        // Built with the intent the splash started, so MainActivity gets the same extras as on a
        // device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        TextView slider = main.findViewById(R.id.slider_text);
        // The slider text arrives only after loading, so the check waits for it instead of reading
        // it right after setup.
        TestBackend.idleUntil(() -> "News".contentEquals(slider.getText()));
        assertEquals("News", slider.getText().toString());
        assertEquals("Cyvotia News Live", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
    }
}
