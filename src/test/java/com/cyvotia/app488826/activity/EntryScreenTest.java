/*
 * Tests the entry screen end to end against the local back end. A feed row opens WebViewActivity,
 * a launch by id goes through FeedLaunchActivity first, and the page's special links are passed to
 * the WebView client to play audio through the in-process service, play video, show a map or open
 * outside links. Platform parts that Robolectric cannot run are replaced: the audio service's
 * binder is registered directly, the recording's duration is declared on ShadowMediaPlayer, and
 * custom shadows supply the video buffer level and the geocoder result. Every test starts a new
 * back end and resets the app afterwards.
 */
package com.cyvotia.app488826.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvotia.app488826.R;
import com.cyvotia.app488826.TestBackend;
import com.cyvotia.app488826.media.audio.AudioController;
import com.cyvotia.app488826.media.audio.AudioPlayerListener;
import com.cyvotia.app488826.media.audio.AudioService;
import com.cyvotia.app488826.overlay.MarkerOverlay;
import com.cyvotia.remote.AudioServiceStubBase;
import com.cyvotia.remote.IAudioService;
import com.cyvotia.remote.IAudioServiceCallback;
import com.google.android.maps.MapView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EntryScreenTest {

    /**
     * Feed and entry urls on the local back end. An entry's url is also its id and the value of
     * its entry_url extra.
     */
    private static final String FEED = "http://127.0.0.1:8765/feeds/news.rss";
    private static final String TALK = "http://127.0.0.1:8765/articles/1.html";
    private static final String TALK_AUDIO = "http://127.0.0.1:8765/media/talk.mp3";
    private static final String CLIP = "http://127.0.0.1:8765/articles/2.html";
    private static final String BERLIN = "http://127.0.0.1:8765/articles/3.html";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Started for each test rather than once per class, so every test sees the sample data
        // unchanged.
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.resetApp();
    }

    /** Opens an entry as a launch by id does: FeedLaunchActivity loads the feed, then the entry page. */
    private WebViewActivity openEntry(String entryUrl) throws Exception {
        // url names the feed to load and id names the entry to open in it.
        Intent launch = new Intent(app, FeedLaunchActivity.class).putExtra("url", FEED).putExtra("id", entryUrl);
        return open(launch, entryUrl);
    }

    private WebViewActivity open(Intent launch, String entryUrl) throws Exception {
        FeedLaunchActivity launcher = Robolectric.buildActivity(FeedLaunchActivity.class, launch).setup().get();
        // peek leaves the intent in the queue, so the next line can still take it.
        assertTrue(TestBackend.idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null));
        Intent page = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(FEED, page.getStringExtra("url"));
        assertEquals(entryUrl, page.getStringExtra("entry_url"));
        WebViewActivity entry = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // Idling lets posted work finish before the caller inspects the page.
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    private static Intent click(WebViewActivity entry, String link) {
        WebView web = entry.findViewById(R.id.web_view);
        // The client must claim the link by returning true, meaning the app handles it and the
        // WebView does not load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        shadowOf(Looper.getMainLooper()).idle();
        // Null when handling the link started no activity, as with an outside link that no app can
        // open.
        return shadowOf(entry).getNextStartedActivity();
    }

    private static String page(WebViewActivity entry) {
        // The page is read from the last loadDataWithBaseURL call, because the entry is shown as
        // generated HTML rather than loaded from its url.
        return shadowOf((WebView) entry.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aRowOpensTheEntryPageWithItsTitle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.feedview);
        // Waits for the feed's three rows; row 0 is expected to be the BERLIN entry.
        assertTrue(TestBackend.idleUntil(() -> list.getCount() == 3));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BERLIN, intent.getStringExtra("entry_url"));

        WebViewActivity entry = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("New office opens in Berlin", ((TextView) entry.findViewById(R.id.titletext)).getText().toString());
        String page = page(entry);
        assertTrue(page, page.contains("<h3>New office opens in Berlin</h3>"));
        assertTrue(page, page.contains("Cleo News") && page.contains("centre of Berlin"));
        // This entry has a location but no media, so the page gets only the map link.
        assertTrue(page, page.contains("showmap://") && !page.contains("playvideo://") && !page.contains("playaudio://"));
        // the ad, once loaded, goes into ad_marker
        ViewGroup ad = entry.findViewById(R.id.ad_marker);
        // The ad loads asynchronously; the check is that the only child is the activity's own
        // adView.
        assertTrue(TestBackend.idleUntil(() -> ad.getChildCount() == 1 && ad.getChildAt(0) == entry.adView));
    }

    /** The audio service, bound in-process, with a minute-long recording at TALK_AUDIO. */
    private ServiceController<AudioService> bindAudioService() {
        // Created but never bound through Android: the binder from onBind is handed to the shadow,
        // so any bindService for AudioService connects to this instance.
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                service.get().onBind(null));
        // MediaInfo(60000, 0) declares a 60000 ms duration and no preparation delay, so prepare
        // completes on the next idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(TALK_AUDIO)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        return service;
    }

    @Test
    public void theAudioLinkPlaysThroughTheServiceAndItsNotificationLeadsBack() throws Exception {
        ServiceController<AudioService> service = bindAudioService();

        WebViewActivity entry = openEntry(TALK);
        // Opening an entry with audio starts the service before any play click.
        assertEquals(AudioService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        View bar = entry.findViewById(R.id.audio_player);
        // The bar stays hidden until playback is asked for.
        assertEquals(View.GONE, bar.getVisibility());

        // With no preparation delay, the click's own idle is enough for both prepare and start to
        // finish.
        click(entry, "playaudio://entry");
        // prepared, then started: the bar offers pause
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.audiobar_spinner).getVisibility());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.audiobar_pause).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.audiobar_play).getVisibility());

        // the same link while it plays only shows the bar again
        click(entry, "playaudio://entry");
        // No spinner means the second click did not prepare the media again.
        assertEquals(View.GONE, entry.findViewById(R.id.audiobar_spinner).getVisibility());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Playback shows exactly one notification.
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's intent is saved now, because pausing removes the notification.
        Intent back = shadowOf(shown.get(0).contentIntent).getSavedIntent();

        // stop: playback pauses, the bar offers play and the notification goes
        entry.findViewById(R.id.audiobar_pause).performClick();
        assertEquals(View.VISIBLE, entry.findViewById(R.id.audiobar_play).getVisibility());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // The service is gone before the reopen, so the reopened entry is shown with no service
        // running.
        service.destroy();

        // the notification's tap: FeedLaunchActivity loads the feed, then the same entry opens
        assertEquals(FeedLaunchActivity.class.getName(), back.getComponent().getClassName());
        // open checks that the saved intent leads through the feed to TALK, just as a launch by id
        // would.
        WebViewActivity reopened = open(back, TALK);
        assertTrue(page(reopened).contains("Town hall talk now online"));
        assertEquals("Town hall talk now online", ((TextView) reopened.findViewById(R.id.titletext)).getText().toString());
    }

    @Test
    public void theServiceTellsOfEachSeekAndOfOneRelease() throws Exception {
        ServiceController<AudioService> service = bindAudioService();
        List<String> heard = new ArrayList<>();
        AudioController audio = new AudioController();
        // The listener is a recorder, so each callback adds its method name to heard.
        audio.initialize(app, FEED, "Town hall talk", TALK, TALK_AUDIO, recorder(AudioPlayerListener.class, heard));
        shadowOf(Looper.getMainLooper()).idle();
        audio.load();
        shadowOf(Looper.getMainLooper()).idle();
        // Events from init and load are cleared, so only what the seek causes is checked.
        heard.clear();
        audio.seekTo(30000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.toString(), heard.contains("onSeekComplete"));

        // a released player is gone: a second release sends nothing and nothing fails
        IAudioService binder = AudioServiceStubBase.asInterface(service.get().onBind(null));
        // A second recorder registered straight on the binder fills the single callback slot, so
        // only what follows is heard.
        binder.registerCallback(recorder(IAudioServiceCallback.class, heard));
        heard.clear();
        binder.release();
        binder.release();
        // A released player reports that it is not playing.
        assertFalse(binder.isPlaying());
        // start after release must neither throw nor send an event.
        binder.start();
        // Exactly one onReleased: neither the second release nor the start sent anything.
        assertEquals(Collections.singletonList("onReleased"), heard);
    }

    private static <T> T recorder(Class<T> type, List<String> heard) {
        // A dynamic proxy for type: every call, whatever the method, adds its name to heard and
        // returns null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            heard.add(method.getName());
            return null;
        }));
    }

    @Test
    public void aFeedThatFailsToLoadClosesTheLaunchScreen() throws Exception {
        // A feed url the server cannot serve, so loading it fails.
        Intent launch = new Intent(app, FeedLaunchActivity.class)
                .putExtra("url", "http://127.0.0.1:8765/feeds/gone.rss").putExtra("id", TALK);
        FeedLaunchActivity launcher = Robolectric.buildActivity(FeedLaunchActivity.class, launch).setup().get();
        // The failure path is only this: the launcher finishes and no entry page is started.
        assertTrue(TestBackend.idleUntil(launcher::isFinishing));
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }

    @Implements(VideoView.class)
    public static class BufferingVideoView extends ShadowVideoView {
        /**
         * volatile, so a value the test sets is seen by whichever thread reads the buffer level.
         */
        static volatile int buffered;

        @Implementation
        protected int getBufferPercentage() {
            // Reports the level the test chose in place of the real buffer percentage.
            return buffered;
        }
    }

    @Test
    @Config(shadows = BufferingVideoView.class)
    public void theVideoPlaysOnceBufferedAndItsControlsHide() throws Exception {
        Intent intent = click(openEntry(CLIP), "playvideo://entry");
        assertEquals("http://127.0.0.1:8765/media/clip.mp4", intent.getStringExtra("url"));
        VideoViewActivityNew video = Robolectric.buildActivity(VideoViewActivityNew.class, intent).setup().get();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        VideoView view = video.findViewById(R.id.video_view);
        BufferingVideoView player = (BufferingVideoView) shadowOf(view);
        assertEquals("http://127.0.0.1:8765/media/clip.mp4", player.getVideoURIString());

        // The dialog scales the level by ten: a level of 5 reads as 50%, and playback has not
        // started yet.
        BufferingVideoView.buffered = 5;
        // The shadow plays nothing, so preparation is signalled by calling the listener by hand.
        player.getOnPreparedListener().onPrepared(null);
        assertTrue(TestBackend.idleUntil(() -> "Buffering... 50%".contentEquals(shadowOf(dialog).getMessage())));
        assertFalse(view.isPlaying());

        // At a level of 40 playback starts and the dialog closes.
        BufferingVideoView.buffered = 40;
        assertTrue(TestBackend.idleUntil(() -> view.isPlaying() && !dialog.isShowing()));
        // The controls show when play begins and hide on their own after a delay, within the
        // ten-second wait.
        assertTrue(video.controlsVisible);
        assertTrue(TestBackend.idleUntil(() -> !video.controlsVisible));
        assertEquals(View.INVISIBLE, video.findViewById(R.id.video_controls).getVisibility());
        // Stops the buffer task so it no longer runs during the rest of the test.
        video.bufferTask.terminate();

        // a playback error shows video_error_message
        player.getOnErrorListener().onError(null, 1, 0);
        assertEquals(app.getString(R.string.video_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Implements(Geocoder.class)
    public static class BerlinGeocoder {
        /**
         * Returns one fixed address for any coordinates, so the find-address step always gets the
         * same result.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.GERMANY);
            address.setAddressLine(0, "Pariser Platz 1");
            address.setLocality("Berlin");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = BerlinGeocoder.class)
    public void theMapShowsOneMarkerAndFindsTheAddress() throws Exception {
        Intent intent = click(openEntry(BERLIN), "showmap://entry");
        // The coordinates travel as strings in the lat and long extras.
        assertEquals("52.52", intent.getStringExtra("lat"));
        assertEquals("13.405", intent.getStringExtra("long"));
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
        List<?> overlays = ((MapView) map.findViewById(R.id.feed_map_view)).getOverlays();
        assertEquals(1, overlays.size());
        // One overlay holding one marker, for the entry's location.
        assertEquals(1, ((MarkerOverlay) overlays.get(0)).size());

        // clickMenuItem returns true only when the item exists and was handled.
        assertTrue(shadowOf(map).clickMenuItem(R.id.mnu_find_address));
        Intent find = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, find.getAction());
        // The query joins the address line and the locality with a space; a geo uri with 0,0 and q
        // asks for a search rather than a fixed point.
        assertEquals("geo:0,0?q=Pariser Platz 1 Berlin", find.getData().toString());
    }

    @Test
    public void anOutsideLinkOpensOutsideTheAppOrSaysItCannot() throws Exception {
        WebViewActivity entry = openEntry(CLIP);
        String link = "http://127.0.0.1:8765/pages/about.html";
        // With no app resolving the view intent, nothing starts and an error dialog appears.
        assertEquals(null, click(entry, link));
        assertEquals(app.getString(R.string.url_link_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Registering a resolver for exactly this VIEW intent makes the same click hand the link
        // to another app.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        Intent started = click(entry, link);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The started intent carries the clicked link unchanged.
        assertEquals(link, started.getDataString());
    }
}
