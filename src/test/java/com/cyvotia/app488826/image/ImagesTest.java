/*
 * Checks image loading both through the app's screens and through its download classes directly.
 * UI tests build MainActivity and poll TestBackend.idleUntil until views hold real bitmaps. Cache
 * tests call ImageCache.load through load() and read the status it passes to onResult. Downloader
 * tests drive HttpDownloader, UrlDownloader and FallbackDownloader against TestBackend, or against
 * serve(), a short-lived loopback socket that returns scripted raw HTTP bytes. The restart test
 * calls TestBackend.resetApp partway through, so a second initOnce must rebuild the cache from
 * what the first run saved.
 */
package com.cyvotia.app488826.image;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.TestBackend;
import com.cyvotia.app488826.activity.AlbumImageActivity;
import com.cyvotia.app488826.activity.MainActivity;
import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.gallery.ThumbnailAdapter;
import com.cyvotia.app488826.image.cache.ImageCache;
import com.cyvotia.app488826.image.cache.ImageCacheRef;
import com.cyvotia.app488826.io.SkipInputStream;
import com.cyvotia.app488826.listener.ResultListener;
import com.cyvotia.app488826.net.DownloadResult;
import com.cyvotia.app488826.net.Downloader;
import com.cyvotia.app488826.net.FallbackDownloader;
import com.cyvotia.app488826.net.HttpDownloader;
import com.cyvotia.app488826.net.UrlDownloader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Images from the stand-in server: feed row thumbnails, the album grid and image screen, and the
 * image cache's index kept across a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    /**
     * Image served by TestBackend; the restart test deletes the served file, so its second answer
     * cannot come from the server.
     */
    private static final String PHOTO = "http://127.0.0.1:8765/images/photo1.png";

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.resetApp();
    }

    @Test
    public void feedRowShowsItsThumbnail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView feed = main.findViewById(R.id.feedview);

        // A row counts as loaded only once its entry icon holds a non-null bitmap; the adapter
        // checks keep row() from running before the feed arrives.
        assertTrue(TestBackend.idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0
                && shownBitmap((ImageView) row(feed, 0).findViewById(R.id.entryIcon))));
    }

    @Test
    public void albumGridCellOpensItsImageOrTheFailureView() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView sections = main.findViewById(R.id.section_list);
        // Waits for a second section row, which is the one that opens the album grid.
        TestBackend.idleUntil(() -> sections.getAdapter() != null && sections.getAdapter().getCount() > 1);
        // Clicking section 1 switches the content to the album grid.
        sections.performItemClick(row(sections, 1), 1, 1);
        AdapterView<?> grid = main.findViewById(R.id.albumview);
        // Needs four grid entries, with bitmaps in the Red and Blue cells; cells are found by
        // title, so no grid order is assumed.
        assertTrue(TestBackend.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4
                && shownBitmap((ImageView) row(grid, position(grid, "Red")))
                && shownBitmap((ImageView) row(grid, position(grid, "Blue")))));

        AlbumImageActivity photo = open(main, grid, position(grid, "Red"));
        ViewFlipper flipper = photo.findViewById(R.id.album_content_flipper);
        // Child 1 of the album flipper shows the loaded image; the Missing entry below ends on
        // child 2, the failure view.
        assertTrue(TestBackend.idleUntil(() -> flipper.getDisplayedChild() == 1));
        assertTrue(shownBitmap(photo.findViewById(R.id.album_image)));
        assertEquals("Red", ((TextView) photo.findViewById(R.id.album_caption)).getText().toString());

        AlbumImageActivity missing = open(main, grid, position(grid, "Missing"));
        ViewFlipper failed = missing.findViewById(R.id.album_content_flipper);
        assertTrue(TestBackend.idleUntil(() -> failed.getDisplayedChild() == 2));
    }

    @Test
    public void indexSavedOnReleaseAnswersFromItsFileAfterRestart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // initOnce sets up the modules with no activity; the first load of PHOTO downloads it and
        // reports 0x01000001.
        ModuleRegistry.getInstance().initOnce(app);
        assertEquals(0x01000001, load(ModuleRegistry.getInstance().getImages().getImageCache(), PHOTO));

        // resetApp drops in-memory state; deleting the served image means the next load can only
        // use what was saved on release.
        TestBackend.resetApp();
        assertTrue(TestBackend.www("images/photo1.png").delete());
        ModuleRegistry.getInstance().initOnce(app);

        ImageCache cache = ModuleRegistry.getInstance().getImages().getImageCache();
        // The rebuilt cache lists PHOTO before any load, so its index was read back from the file.
        assertTrue(cache.keySet().contains(PHOTO));
        // This answer carries 0x01000011, not the 0x01000001 of the first load, and still yields a
        // drawable.
        assertEquals(0x01000011, load(cache, PHOTO));
        assertNotNull(((ImageCacheRef) cache.get(PHOTO)).getDrawable());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageAlreadyOfThumbnailSizeStaysDrawable() throws Exception {
        // Scaling a 64x64 image to the 64x64 thumbnail gives back the same bitmap, as on a device.
        ModuleRegistry.getInstance().initOnce(RuntimeEnvironment.getApplication());
        // NATIVE graphics mode gives real Bitmap behaviour, so isRecycled shows what the scaling
        // step did to the cached bitmap.
        ImageCache cache = ModuleRegistry.getInstance().getImages().getImageCache();
        String thumb = "http://127.0.0.1:8765/images/thumb1.png";
        assertEquals(0x01000001, load(cache, thumb));
        assertFalse(((ImageCacheRef) cache.get(thumb)).getDrawable().isRecycled());
    }

    @Test
    public void missingFilesGiveTheirConnectionsBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only the settings are initialised, which is all HttpDownloader needs here.
        ModuleRegistry.getInstance().getSettings().initOnce(app);
        HttpDownloader http = new HttpDownloader(app);
        http.initialize(app);
        // Three misses on one downloader, then a real fetch on the same instance, check that a
        // failed request does not keep its connection.
        for (int i = 0; i < 3; i++) {
            assertEquals(0x10000001, http.open("http://127.0.0.1:8765/images/missing.png", null).status);
        }
        http.setMaxBytes(0); // 0 turns the size limit off
        DownloadResult found = http.open(PHOTO, null);
        assertEquals(0x01000001, found.status);
        // Closing the stream gives the connection back before shutdown.
        found.stream.close();
        http.shutdown(app);
    }

    @Test
    public void aDownloadBrokenMidwayIsFetchedWholeByTheFallback() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ModuleRegistry.getInstance().getSettings().initOnce(app);
        byte[] photo = Files.readAllBytes(TestBackend.www("images/photo1.png").toPath());
        // The head promises the full photo length with Connection: close, so a body cut short
        // looks like a broken transfer to the client.
        byte[] head = ("HTTP/1.1 200 OK\r\nContent-Length: " + photo.length + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8);
        // serve() answers the first connection with half and the second with whole.
        ByteArrayOutputStream half = new ByteArrayOutputStream(), whole = new ByteArrayOutputStream();
        half.write(head);
        half.write(photo, 0, photo.length / 2);
        whole.write(head);
        whole.write(photo);
        // HttpDownloader tries first; when its body comes up short, UrlDownloader repeats the
        // request and gets serve()'s second, complete answer.
        Downloader downloader = new FallbackDownloader(new HttpDownloader(app), new UrlDownloader(app));
        downloader.initialize(app);
        try (ServerSocket server = serve(half.toByteArray(), whole.toByteArray())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertEquals(0x01000001, downloader.download("http://127.0.0.1:" + server.getLocalPort() + "/p.png", out, null));
            // The output must equal the photo byte for byte, so no bytes from the broken attempt
            // may be left in out.
            assertArrayEquals(photo, out.toByteArray());
        }
        downloader.shutdown(app);
    }

    @Test
    public void aServerThatNeverAnswersTimesOut() throws Exception {
        // serve(null) reads the request and then sends nothing for 40 s, so the status reflects
        // UrlDownloader giving up on its own timeout.
        try (ServerSocket server = serve((byte[]) null)) {
            assertEquals(0x10001000, new UrlDownloader(RuntimeEnvironment.getApplication())
                    .open("http://127.0.0.1:" + server.getLocalPort() + "/p.png", null).status);
        }
    }

    @Test
    public void skipGoesOnPastAStreamThatSkipsNothingUntilItsEnd() throws Exception {
        // Over 10 bytes, skip always returns 0; SkipInputStream still has to move on: asking for 4
        // gives 4, then asking for 100 gives the 6 that are left.
        InputStream slow = new FilterInputStream(new ByteArrayInputStream(new byte[10])) {
            @Override
            public long skip(long n) {
                return 0;
            }
        };
        SkipInputStream in = new SkipInputStream(slow);
        assertEquals(4, in.skip(4));
        assertEquals(6, in.skip(100));
    }

    /**
     * Answers one connection after another on a loopback port with the given bytes, then stops
     * listening; null stays silent for 40 s, then closes.
     */
    private static ServerSocket serve(byte[]... answers) throws IOException {
        // Port 0 picks a free port, with a backlog of 5, bound to loopback only; callers read it
        // through getLocalPort.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            for (byte[] answer : answers) {
                try (Socket s = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
                    // Reads and discards the request line and headers up to the blank line, so the
                    // reply goes out only after the client has sent its request.
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    }
                    if (answer == null) {
                        s.setSoTimeout(40000);
                        // Blocks until the client closes or 40 s pass; a timeout or any other
                        // IOException ends the loop through the catch.
                        request.read();
                    } else {
                        s.getOutputStream().write(answer);
                    }
                } catch (IOException e) {
                    // After a failed exchange, no further connections are answered.
                    break;
                }
            }
            try {
                server.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Daemon, so a thread still waiting in accept never keeps the JVM running after the tests.
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /**
     * Binds a fresh view for the position, with no convertView.
     */
    private static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Index of the entry with that title in ThumbnailAdapter's entries, or -1 when no entry has
     * it.
     */
    private static int position(AdapterView<?> grid, String title) {
        List<?> entries = ((ThumbnailAdapter) grid.getAdapter()).getEntries();
        for (int i = 0; i < entries.size(); i++) {
            if (title.equals(((Entity) entries.get(i)).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True only for a visible view whose drawable is a BitmapDrawable with a bitmap.
     */
    private static boolean shownBitmap(ImageView view) {
        return view.getVisibility() == View.VISIBLE && view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    /**
     * Robolectric records started activities but does not launch them, so the intent the click
     * started is taken from the shadow and used to build AlbumImageActivity.
     */
    private static AlbumImageActivity open(MainActivity main, AdapterView<?> grid, int position) {
        grid.performItemClick(row(grid, position), position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
    }

    /**
     * Keeps only the status that onResult delivers, then waits for it to arrive and returns it.
     */
    private static int load(ImageCache cache, String url) throws InterruptedException {
        final Integer[] code = new Integer[1];
        cache.load(url, new ResultListener() {
            public void onResult(Object content, Integer result) {
                code[0] = result;
            }

            public void onError(Exception e, Integer id) {
            }

            public void onProgress(Object message, Integer current) {
            }

            public void onMessage(String msg) {
            }
        });
        TestBackend.idleUntil(() -> code[0] != null);
        return code[0];
    }
}
