/*
 * Runs the app's start-up under Robolectric against a local back-end server and checks what users
 * and the server see: the title bar built from the fetched config and its kept copy, the analytics
 * pings the server logs, the image cache's answer in airplane mode, and the location segment of
 * the AdUpon page. Every test gets a fresh server from TestBackend and a reset app, then either
 * starts MainActivity or calls ModuleRegistry.initOnce itself. Assertions read views, files on the
 * server side (config.json in the data dir, pings.log in the run dir) or Robolectric shadows. Work
 * on background threads is awaited with TestBackend.idleUntil and a condition; work posted to the
 * main thread is run by idling the main looper.
 */
package com.cyvotia.app488826.services;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.TestBackend;
import com.cyvotia.app488826.activity.MainActivity;
import com.cyvotia.app488826.ads.adupon.AdUponProvider;
import com.cyvotia.app488826.listener.ResultListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start-up services: live config and title bar, usage pings, airplane mode, location in the
 * AdUpon request.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupServicesTest {

    /**
     * Prefixes matched against pings.log, where the server writes each ping as its path, a '?' and
     * the raw query; because the '?' is part of the prefix, a ping sent without a query is not
     * counted.
     */
    private static final String NEW_USER = "/analytics/log_application_new_user?";
    private static final String SESSION = "/analytics/log_application_session?";

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so pings.log and config.json edits from one test do not
        // show up in the next.
        server = TestBackend.start();
        // The application's own start ran against the previous test's stand-in (or none): begin anew.
        TestBackend.resetApp();
        // A copy kept by an earlier test would otherwise stand in for the live config and change
        // what the title tests see.
        new File(app.getFilesDir(), "config.json").delete();
    }

    @After
    public void tearDown() {
        TestBackend.resetApp();
    }

    private static MainActivity startMain() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the title bar is built by the time this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static TextView title(MainActivity main) {
        return main.findViewById(R.id.titletext);
    }

    private File hostConfig() {
        // The file the server answers get_app_config with; editing it changes the config the app
        // fetches on its next start.
        return new File(server.getDataDir(), "config.json");
    }

    @Test
    public void liveConfigIsKeptWhileYoungAndTheAssetServesWhenTheFetchFails() throws Exception {
        // The first start fetches the host's config, so the title shows its display name and its
        // background colour.
        TextView live = title(startMain());
        assertEquals("Cyvotia News Live", live.getText().toString());
        assertEquals(Color.rgb(30, 110, 200), ((ColorDrawable) live.getBackground()).getColor());
        // A successful fetch leaves a copy in the app's files dir, which is what the later starts
        // fall back on.
        File kept = new File(app.getFilesDir(), "config.json");
        assertTrue(new String(Files.readAllBytes(kept.toPath()), UTF_8).contains("Cyvotia News Live"));

        // The host answers 404 from now on: the kept copy serves while younger than config.max.life.
        assertTrue(hostConfig().delete());
        // Reset so the next startMain runs the whole start again instead of reusing this run's
        // modules.
        TestBackend.resetApp();
        assertEquals("Cyvotia News Live", title(startMain()).getText().toString());

        // Backdating the kept copy by 61 minutes makes it too old to serve, so with the host still
        // answering 404 the start falls back to the bundled asset, whose display name is "Cyvotia
        // News".
        assertTrue(kept.setLastModified(System.currentTimeMillis() - 61 * 60 * 1000L));
        TestBackend.resetApp();
        assertEquals("Cyvotia News", title(startMain()).getText().toString());
        // The asset it fell back on is not kept as if it were the live config.
        assertTrue(kept.lastModified() < System.currentTimeMillis() - 60 * 60 * 1000L);
    }

    @Test
    public void headerImageTakesThePlaceOfTheTitleText() throws Exception {
        String json = new String(Files.readAllBytes(hostConfig().toPath()), UTF_8);
        // Inserts the header_image key in front of "ad_type"; the test relies on config.json
        // containing that key, since otherwise replace changes nothing and no header image is
        // configured.
        Files.write(hostConfig().toPath(),
                json.replace("\"ad_type\"", "\"header_image\": \"/static/header.png\", \"ad_type\"").getBytes(UTF_8));
        MainActivity main = startMain();
        assertEquals(View.GONE, title(main).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.titleimage).getVisibility());
    }

    @Test
    public void aNullDisplayNameLeavesTheTitleEmpty() throws Exception {
        String json = new String(Files.readAllBytes(hostConfig().toPath()), UTF_8);
        // Replaces the quoted display name with a JSON null; the title must come out empty rather
        // than as the text "null".
        Files.write(hostConfig().toPath(), json.replace("\"Cyvotia News Live\"", "null").getBytes(UTF_8));
        assertEquals("", title(startMain()).getText().toString());
    }

    private long pings(String path) throws IOException {
        File log = new File(server.getRunDir(), "pings.log");
        // The server only creates pings.log with its first ping, so a missing log counts as 0.
        return log.exists() ? Files.readAllLines(log.toPath()).stream().filter(l -> l.startsWith(path)).count() : 0;
    }

    /** True once the session queue is drained and its sender waits for more. */
    private static boolean pingsSettled() {
        // Reads the service's sessionQueue field directly; pending pings in it mean the sender
        // still has work.
        SessionService sessions = (SessionService) ModuleRegistry.getInstance().getModule(ModuleRegistry.KEY_SESSION);
        if (!sessions.sessionQueue.isEmpty()) {
            return false;
        }
        // Any thread named "Session Sender" that is running, blocked or in a timed wait counts as
        // busy; with no such thread the pings count as settled.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("Session Sender".equals(t.getName()) && t.getState() != Thread.State.WAITING) {
                return false;
            }
        }
        return true;
    }

    private boolean settledAt(long newUsers, long sessions) throws Exception {
        return TestBackend.idleUntil(() -> {
            try {
                // Needs the queue drained as well as the exact counts, so a match seen while a
                // ping is still being sent is not taken as the end state.
                return pingsSettled() && pings(NEW_USER) == newUsers && pings(SESSION) == sessions;
            } catch (IOException e) {
                // A failed log read fails the test instead of reading as "not yet".
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void firstStartSendsEachPingOnceAndLaterStartsOnlyTheSessionPing() throws Exception {
        startMain();
        // First start: exactly one new-user ping and one session ping reach the server.
        assertTrue(settledAt(1, 1));
        String line = Files.readAllLines(new File(server.getRunDir(), "pings.log").toPath()).get(0);
        // The first logged ping ends with the app id 488826, build 1 and a k of 32 upper-case hex
        // digits; app may be the first query parameter or follow others.
        assertTrue(line, line.matches(".*[?&]app=488826&build=1&k=[0-9A-F]{32}"));

        TestBackend.resetApp();
        startMain();
        // After a reset the second start adds a session ping only: new-user stays at 1 and
        // sessions go to 2.
        assertTrue(settledAt(1, 2));
    }

    @Test
    public void pingsThatFailedAreSentOnceAtTheNextStart() throws Exception {
        // With the server down every ping of the next two starts fails.
        server.stop();
        for (int start = 0; start < 2; start++) {
            startMain();
            // Waits on pingsSettled alone, since nothing reaches pings.log while the server is
            // down.
            assertTrue(TestBackend.idleUntil(StartupServicesTest::pingsSettled));
            TestBackend.resetApp();
        }

        // The field is replaced so pings() reads the run dir of the server that now answers.
        server = TestBackend.start();
        startMain();
        // The new-install ping, the two failed session pings and this start's one, each once.
        assertTrue(settledAt(1, 3));
    }

    private static int loadImage(String url) throws InterruptedException {
        // Atomic so a result set on another thread is seen by the waiting test thread; 0 means "no
        // answer yet".
        AtomicInteger code = new AtomicInteger();
        ModuleRegistry.getInstance().getImages().getImageCache().load(url, new ResultListener() {
            @Override public void onResult(Object content, Integer result) { code.set(result); }
            @Override public void onError(Exception e, Integer errorId) { }
            @Override public void onProgress(Object message, Integer current) { }
            @Override public void onMessage(String message) { }
        });
        // Only onResult sets the code, so if the load ends in onError the method returns 0.
        TestBackend.idleUntil(() -> code.get() != 0);
        return code.get();
    }

    private void setAirplaneMode(int on) {
        // The global setting is written first so that receivers of the broadcast read the new
        // value.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        // Idling the main looper runs the broadcast receivers before the caller checks the
        // connection state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void airplaneModeMakesImagesAnswerNoConnection() throws Exception {
        // Only initialises the modules; no activity is started.
        ModuleRegistry.getInstance().initOnce(app);
        setAirplaneMode(1);
        assertEquals(ConnectionState.AIRPLANE_MODE, ModuleRegistry.getInstance().getConnectivity().getConnectionState());
        // While in airplane mode the cache answers 0x10001110 for this image.
        assertEquals(0x10001110, loadImage("http://127.0.0.1:8765/images/photo1.png"));

        setAirplaneMode(0);
        assertEquals(ConnectionState.CONNECTED, ModuleRegistry.getInstance().getConnectivity().getConnectionState());
        // With airplane mode off a load gives 0x01000001.
        assertEquals(0x01000001, loadImage("http://127.0.0.1:8765/images/photo2.png"));
    }

    @Test
    public void adUponRequestCarriesTheLastNetworkLocation() throws Exception {
        ModuleRegistry.getInstance().initOnce(app);
        WebView before = new WebView(app);
        // With no location known yet the page has no "/lt." segment.
        new AdUponProvider().load(before, null);
        assertFalse(shadowOf(before).getLastLoadDataWithBaseURL().data.contains("/lt."));

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(13.25);
        // Delivered as a network-provider fix; the idle below lets listeners on the main thread
        // receive it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();

        WebView view = new WebView(app);
        new AdUponProvider().load(view, null);
        String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
        // The request path carries the fixed size segments w.320 and h.50 and the server's base
        // URL.
        assertTrue(page, page.contains("http://127.0.0.1:8765/adupon/j/1/1/0/w.320/h.50/"));
        // The fix's 52.5 and 13.25 appear unchanged as the lt and lg segments.
        assertTrue(page, page.contains("/lt.52.5/lg.13.25/"));
    }
}
