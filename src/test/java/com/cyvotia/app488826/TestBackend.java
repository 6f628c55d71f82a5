/*
 * Test support that starts and resets the back end and idles Robolectric's main looper. start
 * stops any earlier server, copies the sample data tree into a temporary folder and launches a
 * server on that copy, so changes a test makes to served files never reach the sample data. www
 * maps a served path into the copy, and gives a usable file only after start.
 */
package com.cyvotia.app488826;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.cyvotia.app488826.db.DatabaseHelperHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the back-end stand-in (stubs/server) on 127.0.0.1:8765, where the shipped config points,
 * serving a copy of its sample data that a test may change, with a fresh run folder.
 */
public final class TestBackend {

    /**
     * The sample-data copy made by the latest start; null before the first start.
     */
    private static File data;

    private TestBackend() {
    }

    /** Starts the server with fresh sample data and run folder, stopping the one started before. */
    public static synchronized BackendServer start() throws IOException {
        // The running server's stop is kept in the system properties, since each Robolectric
        // sandbox (each graphics mode) has its own copy of this class.
        Runnable running = (Runnable) System.getProperties().remove(TestBackend.class.getName());
        if (running != null) {
            // The earlier server is stopped first, which frees the port before the new one binds
            // it.
            running.run();
        }
        data = Files.createTempDirectory("backend-data").toFile();
        Path source = new File("stubs/server/data").toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk lists each directory before its contents, so the target folder exists
            // before any of its files are copied.
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Relativize, then resolve, rebuilds each path under the copy:
                // data/www/feeds/news.rss in the sample tree becomes www/feeds/news.rss under the
                // temporary folder.
                Path target = data.toPath().resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        BackendServer server = BackendServer.start(BackendServer.DEFAULT_PORT, data, Files.createTempDirectory("backend-run").toFile());
        // Stored as a Runnable, a platform type every sandbox shares, so the next start can cast
        // and run it even from another sandbox's copy of this class.
        System.getProperties().put(TestBackend.class.getName(), (Runnable) server::stop);
        return server;
    }

    /** A file the server serves at the given path, e.g. "feeds/news.rss". */
    public static File www(String path) {
        return new File(new File(data, "www"), path);
    }

    /** Ends the app's modules and closes its database, so that the next test starts them anew. */
    public static void resetApp() {
        // Modules are released before the database is closed.
        ModuleRegistry.getInstance().releaseOnce(RuntimeEnvironment.getApplication());
        DatabaseHelperHolder.getInstance().release();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // A deadline of 10000 ms in wall time; with a 20 ms sleep between checks, that allows
        // about 500 checks.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Queued main-thread tasks run before each check, so results posted back from
            // background work are visible to the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The sleep gives background threads, such as network loads, time to post their
            // results.
            Thread.sleep(20);
        }
        // Callers assert on this value; false means time ran out without the condition ever
        // holding.
        return false;
    }
}
