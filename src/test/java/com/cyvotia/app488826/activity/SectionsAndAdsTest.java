/*
 * Robolectric tests drive MainActivity through its section list, back navigation, the HTML tab
 * screen, the sliding drawer and the ad slot. Every test runs against the backend TestBackend
 * starts before it and resets after it. startMain sets up the main screen and waits for it to
 * settle, choose clicks a row of the section list and drains the main looper, and shownView
 * reports which child of the content flipper is on screen. Tests then compare flipper child ids,
 * slider titles and the intents the activity started next.
 */
package com.cyvotia.app488826.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.TestBackend;
import com.cyvotia.app488826.config.AppConfig;
import com.cyvotia.app488826.messagepostage.MessagePostageActivity;
import com.cyvotia.app488826.phonegap.PhoneGapActivity;
import com.cyvotia.app488826.phonegap.PhoneGapTabActivity;
import com.cyvotia.app488826.ui.CustomSlidingDrawer;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SectionsAndAdsTest {

    @Before
    public void setUp() throws Exception {
        // Started before every test; the URLs the tests expect all point at this local backend.
        TestBackend.start();
    }

    @After
    public void tearDown() {
        // Resetting after each test lets the next startMain begin from fresh app state; the
        // ad-type loop below also calls it between its rounds.
        TestBackend.resetApp();
    }

    /**
     * Builds MainActivity with the given ad type in the config and returns once the slider title
     * reads News, so callers start from the feed view.
     */
    private static MainActivity startMain(String adType) throws Exception {
        // Settings are initialised for the test application before getAppConfig is read below.
        ModuleRegistry.getInstance().getSettings().initOnce(RuntimeEnvironment.getApplication());
        // The setter is reached by reflection and made accessible, and it runs before
        // buildActivity so the type is already set when the activity is created.
        Method setAdType = AppConfig.class.getDeclaredMethod("setAdType", String.class);
        setAdType.setAccessible(true);
        setAdType.invoke(ModuleRegistry.getInstance().getSettings().getAppConfig(), adType);
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The result of idleUntil is ignored here; the tests check the state themselves
        // afterwards.
        TestBackend.idleUntil(() -> "News".contentEquals(((TextView) main.findViewById(R.id.slider_text)).getText()));
        return main;
    }

    /**
     * getChildAt counts only rows that are laid out, so position must be a visible row; it is
     * passed as both position and id.
     */
    private static void choose(Activity activity, int position) {
        ListView sections = activity.findViewById(R.id.section_list);
        sections.performItemClick(sections.getChildAt(position), position, position);
        // Draining the main looper runs the work the click posted, such as starting another
        // activity, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shownView(Activity activity) {
        ViewFlipper flipper = activity.findViewById(R.id.main_content_flipper);
        // Tests compare this id with R.id.feedview or R.id.albumview.
        return flipper.getCurrentView().getId();
    }

    @Test
    public void eachKindOfSectionOpensWhatItShould() throws Exception {
        MainActivity main = startMain("");
        assertEquals(R.id.feedview, shownView(main));
        // Row 0 is the feed shown at start, 1 opens the album in place, 2 starts message posting
        // and 3 starts the HTML tab screen.
        assertEquals(4, ((ListView) main.findViewById(R.id.section_list)).getCount());

        choose(main, 1);
        // The album switch completes later, so the test waits for both the view and the Photos
        // title.
        assertTrue(TestBackend.idleUntil(() -> shownView(main) == R.id.albumview
                && "Photos".contentEquals(((TextView) main.findViewById(R.id.slider_text)).getText())));

        choose(main, 2);
        // getNextStartedActivity removes the intent it returns, so the call after row 3 sees only
        // that row's intent.
        Intent message = shadowOf(main).getNextStartedActivity();
        assertEquals(MessagePostageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/messages", message.getStringExtra("com.cyvotia.app488826.UiExtra.URL"));

        choose(main, 3);
        Intent html = shadowOf(main).getNextStartedActivity();
        assertEquals(PhoneGapTabActivity.class.getName(), html.getComponent().getClassName());
        assertEquals("About", html.getStringExtra("section"));
    }

    @Test
    public void backAfterASecondSectionShowsTheFirstAgain() throws Exception {
        MainActivity main = startMain("");
        choose(main, 1);
        TestBackend.idleUntil(() -> shownView(main) == R.id.albumview);

        // Switching from the feed to the album leaves an action pending, and Back uses it to
        // return.
        assertTrue(ModuleRegistry.getInstance().getActions().hasPending());
        main.onBackPressed();
        assertTrue(TestBackend.idleUntil(() -> shownView(main) == R.id.feedview
                && "News".contentEquals(((TextView) main.findViewById(R.id.slider_text)).getText())));
        // Back brought the feed back instead of finishing the activity.
        assertTrue("Back stayed in the app", !main.isFinishing());
    }

    @Test
    public void theCustomDrawerFollowsADragOfItsHandle() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View handle = new View(activity);
        handle.setId(R.id.slider_handle);
        View content = new View(activity);
        content.setId(R.id.section_list);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.handle, "@id/slider_handle")
                .addAttribute(android.R.attr.content, "@id/section_list").build();
        // The drawer is built in code: the initializer adds the handle and content with the ids
        // named in attrs, then calls onFinishInflate, which would otherwise run only after XML
        // inflation.
        CustomSlidingDrawer drawer = new CustomSlidingDrawer(activity, attrs) {
            {
                addView(handle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                addView(content);
                onFinishInflate();
            }
        };
        activity.setContentView(drawer);
        shadowOf(Looper.getMainLooper()).idle();
        int closedTop = handle.getTop();
        // Closed, the handle rests low in the window; 200 is only a loose lower bound.
        assertTrue(closedTop > 200);

        // The press lands 10 px below the handle's top.
        drawer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, closedTop + 10, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 110, 0));
        // The handle follows the finger less the grab offset: 110 − 10 = 100.
        assertEquals(100, handle.getTop());
        drawer.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 110, 0));
        // Two seconds of looper time let the drawer finish moving after the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(drawer.isOpened());
    }

    @Test
    public void htmlSectionShowsTheModulePage() throws Exception {
        MainActivity main = startMain("");
        choose(main, 3);
        Intent html = shadowOf(main).getNextStartedActivity();

        PhoneGapTabActivity tabs = Robolectric.buildActivity(PhoneGapTabActivity.class, html).setup().get();
        // The tab screen takes its title from the section extra of the intent main started.
        assertEquals("About", ((TextView) tabs.findViewById(R.id.slider_text)).getText().toString());
        // Robolectric's LocalActivityManager starts no embedded activity: start the page with the
        // extras PhoneGapActivityGroup hands on.
        Intent embedded = new Intent(tabs, PhoneGapActivity.class).putExtras(html.getExtras());
        PhoneGapActivity page = Robolectric.buildActivity(PhoneGapActivity.class, embedded).setup().get();
        // The page's WebView is the first child of the activity's content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:8765/pages/about.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aSectionChosenOnTheHtmlScreenOpensInMainAndBackChangesNothing() throws Exception {
        MainActivity main = startMain("");
        choose(main, 3);
        Intent html = shadowOf(main).getNextStartedActivity();

        // Back is pressed on the tab screen before any section is chosen.
        PhoneGapTabActivity back = Robolectric.buildActivity(PhoneGapTabActivity.class, html).setup().get();
        back.onBackPressed();
        // Passing the started intent lets Robolectric match the request; no data intent is sent,
        // only the result code.
        shadowOf(main).receiveResult(html, shadowOf(back).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // That result leaves main on the feed.
        assertEquals(R.id.feedview, shownView(main));

        PhoneGapTabActivity tabs = Robolectric.buildActivity(PhoneGapTabActivity.class, html).setup().get();
        // A fresh tab screen has the same section list; choosing a row finishes it.
        choose(tabs, 1);
        assertTrue(tabs.isFinishing());
        // Only the result code is delivered, and main then switches to the album.
        shadowOf(main).receiveResult(html, shadowOf(tabs).getResultCode(), null);
        assertTrue(TestBackend.idleUntil(() -> shownView(main) == R.id.albumview
                && "Photos".contentEquals(((TextView) main.findViewById(R.id.slider_text)).getText())));
    }

    @Test
    public void theAdHiddenForASectionChangeShowsAgainOnRefresh() throws Exception {
        MainActivity main = startMain("debug");
        choose(main, 1);
        // With an ad type set, choosing a section hides the ad view at once.
        assertEquals(View.GONE, main.adView.getVisibility());
        View refresh = main.findViewById(R.id.slider_refresh);
        assertTrue(TestBackend.idleUntil(() -> shownView(main) == R.id.albumview && refresh.getVisibility() == View.VISIBLE));

        assertTrue(shadowOf(main).clickMenuItem(R.id.mnu_refresh));
        // The refresh menu item shows the ad again before any waiting.
        assertEquals(View.VISIBLE, main.adView.getVisibility());
        assertTrue(TestBackend.idleUntil(() -> refresh.getVisibility() == View.VISIBLE));
    }

    @Test
    public void eachAdTypeEndsInTheAdMarker() throws Exception {
        // Each ad type is started in a fresh app; TestBackend.resetApp ends every round.
        for (String type : new String[] {"debug", "millennial", "adupon", "custom"}) {
            MainActivity main = startMain(type);
            if (main.adView instanceof WebView) {
                // The page load itself is the browser's: report it finished as the WebView would.
                WebView web = (WebView) main.adView;
                shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            }
            LinearLayout marker = main.findViewById(R.id.ad_marker);
            // The type is the failure message, so a failing round names its ad type.
            assertEquals(type, 1, marker.getChildCount());
            assertSame(type, main.adView, marker.getChildAt(0));
            assertEquals(type, View.VISIBLE, marker.getVisibility());
            TestBackend.resetApp();
        }

        MainActivity noAds = startMain("");
        // With no ad type the marker has no child.
        assertEquals(0, ((LinearLayout) noAds.findViewById(R.id.ad_marker)).getChildCount());
    }
}
