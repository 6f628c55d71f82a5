package com.cyvotia.app488826.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.TestBackend;
import com.cyvotia.app488826.activity.MainActivity;
import com.cyvotia.app488826.cache.DownloadCodes;
import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.listener.ResultListener;
import com.cyvotia.app488826.utils.DateParser;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The default rss section of MainActivity against the stand-in server: its list, a refresh after
 * the feed changed, a re-open from the store, no connection, and a feed the server does not have.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreenTest {

    /**
     * Feed URL the section loads; the reopen test also hands it straight to the feed store.
     */
    private static final String NEWS = "http://127.0.0.1:8765/feeds/news.rss";

    /**
     * Holds the last activity built by open(), so tearDown and the reopen test can drive its
     * lifecycle; it stays null when a test never calls open().
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        // onDestroy also closes the database, so the next test opens its own
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TestBackend.resetApp();
    }

    private MainActivity open() {
        // setup() runs create, start and resume, which starts the feed load; the load completes
        // only while a test idles through TestBackend.idleUntil.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Collects titles in adapter order and returns an empty list while no adapter is attached, so
     * size checks can be polled before the first load.
     */
    private static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = ((ListView) main.findViewById(R.id.feedview)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((Entity) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /**
     * Id of the flipper's current child, which tells the feed list (R.id.feedview) apart from the
     * error view (R.id.errorview).
     */
    private static int shownView(MainActivity main) {
        return ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
    }

    /**
     * Returns the first column of the first row, or -1 when nothing matches; try-with-resources
     * closes the cursor on every call, since idleUntil may poll this repeatedly.
     */
    private static int queryInt(String sql, String... args) {
        try (Cursor c = ModuleRegistry.getInstance().getDatabase().getHelper().getReadableDatabase()
                .rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /**
     * Status 1 marks an entry that is stored but hidden, as the refresh test checks for the entry
     * that left the feed.
     */
    private static int hiddenEntries() {
        return queryInt("SELECT COUNT(*) FROM Entity WHERE status=1");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsTheFeedsEntriesNewestFirst() throws Exception {
        MainActivity main = open();
        ListView list = main.findViewById(R.id.feedview);
        assertTrue(TestBackend.idleUntil(() -> titles(main).size() == 3));
        assertEquals(R.id.feedview, shownView(main));
        // Newest first: the third row holds the oldest entry, dated 02 Jun 2014.
        assertEquals(Arrays.asList("New office opens in Berlin", "Harbour festival in pictures",
                "Town hall talk now online"), titles(main));

        // Binding a row with no convertView gives a freshly filled view, whatever the ListView has
        // laid out.
        View talk = list.getAdapter().getView(2, null, list);
        assertEquals("Listen to the recording of last week's town hall talk.", text(talk, R.id.entryDescription));
        assertEquals("editor@cyvotia.example (Anna Editor)", text(talk, R.id.authorName));
        // The expected date goes through the same DateParser formatting as the app, so the check
        // holds under any default locale or time zone.
        assertEquals(DateParser.shortDateTime.format(DateParser.parseDate("Mon, 02 Jun 2014 09:00:00 +0000")),
                text(talk, R.id.pubDate));
        // Each row shows only its own media icons: the third has the audio icon and no movie icon,
        // the second the movie icon, the first the geo icon.
        assertEquals(View.VISIBLE, talk.findViewById(R.id.entryAudioIcon).getVisibility());
        assertEquals(View.GONE, talk.findViewById(R.id.entryMovieIcon).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.entryMovieIcon).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.entryGeoIcon).getVisibility());
    }

    @Test
    public void refreshAfterTheFeedChangedShowsItsNewStateAndHidesTheGoneEntry() throws Exception {
        MainActivity main = open();
        assertTrue(TestBackend.idleUntil(() -> titles(main).size() == 3));

        // Overwriting news.rss changes what the same URL returns, so the refresh fetches new
        // content without a new feed URL.
        Files.copy(TestBackend.www("feeds/news-updated.rss").toPath(), TestBackend.www("feeds/news.rss").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // clickMenuItem dispatches the item through the activity's options-menu handling, as a tap
        // on refresh would.
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);

        // Waits on a new title rather than a count, because the list still holds three entries
        // after the update.
        assertTrue(TestBackend.idleUntil(() -> titles(main).contains("Summer opening hours")));
        assertEquals(Arrays.asList("Summer opening hours", "New office opens in Berlin",
                "Harbour festival in pictures (updated)"), titles(main));
        // the gone entry stays stored, hidden
        assertEquals(1, queryInt("SELECT status FROM Entity WHERE url=?", "http://127.0.0.1:8765/articles/1.html"));
    }

    @Test
    public void reopeningUsesTheStoredCopyAndTrimsHiddenEntriesBeyondMaxEntries() throws Exception {
        MainActivity main = open();
        assertTrue(TestBackend.idleUntil(() -> titles(main).size() == 3));
        // 150 extra hidden rows push the hidden count above the 100 limit before the restart.
        for (int i = 0; i < 150; i++) {
            ModuleRegistry.getInstance().getDatabase().getHelper().getWritableDatabase()
                    .execSQL("INSERT INTO Entity (url, status) VALUES (?, 1)", new Object[] {"http://e/" + i});
        }
        // The first activity is destroyed, closing the database, before news.rss is deleted, so
        // the second open can only show entries from the store.
        controller.pause().stop().destroy();
        assertTrue(TestBackend.www("feeds/news.rss").delete());

        // max.entries is 100 in app.conf
        MainActivity again = open();
        // Trimming happens during the asynchronous startup, so the test waits for it, then checks
        // that exactly 100 hidden rows are left.
        assertTrue(TestBackend.idleUntil(() -> hiddenEntries() <= 100));
        assertEquals(100, hiddenEntries());
        // The three visible entries still come back although the server no longer has the feed
        // file.
        assertTrue(TestBackend.idleUntil(() -> titles(again).size() == 3));

        // the splash and FeedLaunchActivity wait for onResult, which a stored feed answers too
        Object[] result = new Object[1];
        // The listener records only onResult, so the wait below passes only if the stored copy
        // answers through onResult and not onError.
        ModuleRegistry.getInstance().getRemote().getFeedStore().loadFeed(NEWS, new ResultListener() {
            public void onResult(Object feed, Integer status) { result[0] = feed; }
            public void onError(Exception e, Integer status) { }
            public void onProgress(Object feed, Integer status) { }
            public void onMessage(String message) { }
        });
        assertTrue(TestBackend.idleUntil(() -> result[0] != null));
        assertEquals(NEWS, ((Feed) result[0]).getUrl());
    }

    @Test
    public void offlineItSaysNoInternetConnection() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app find no connection before the activity opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = open();
        TextView error = main.findViewById(R.id.error_text);

        // contentEquals compares the CharSequence directly; the wait lasts until the error text is
        // set.
        assertTrue(TestBackend.idleUntil(() -> "No Internet Connection".contentEquals(error.getText())));
        assertEquals(R.id.errorview, shownView(main));

        // With no connection, refresh reports the same message in an alert dialog.
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        assertEquals("No Internet Connection",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aMissingFeedShowsTheErrorView() throws Exception {
        // The file is removed before the first load, so the server has no feed at that URL from
        // the start.
        assertTrue(TestBackend.www("feeds/news.rss").delete());
        MainActivity main = open();

        assertTrue(TestBackend.idleUntil(() -> shownView(main) == R.id.errorview));
        // The error view shows DownloadCodes' message for 0x10000001, the status ImagesTest
        // expects from HttpDownloader when a file is missing.
        assertEquals(DownloadCodes.getMessage(main, 0x10000001),
                ((TextView) main.findViewById(R.id.error_text)).getText().toString());
    }
}
