/*
 * Robolectric tests exercise Cache with the Item stub below, whose fixed 6-byte size makes
 * capacity arithmetic exact and whose fields record which callbacks the cache made. Eviction and
 * expiry happen on the reap pass rather than during put or get, so those tests poll through
 * waitFor. setReapCycle starts that pass, and pause and resume hold and release it.
 */
package com.cyvotia.app488826.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cache's rules: a miss is made through the factory and loaded; past the byte capacity the least
 * recently used go; items older than the TTL leave memory; the reap pass pauses and resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void missIsMadeThroughTheFactoryAndLoaded() {
        Cache cache = new Cache(context, 1, 0);
        // Without a factory a miss returns null.
        assertNull(cache.get("a"));

        // The constructor reference fits the factory by taking the key; the made item is loaded
        // and stored, so the next get returns the same object.
        cache.setFactory(Item::new);
        Item made = (Item) cache.get("a");
        assertEquals("a", made.getKey());
        assertTrue(made.loaded);
        assertSame(made, cache.get("a"));
        assertEquals(new HashSet(Arrays.asList("a")), cache.keySet());
    }

    @Test
    public void leastRecentlyUsedGoPastTheByteCapacity() throws InterruptedException {
        Cache cache = new Cache(context, 1, 0);
        Item a = new Item("a"), b = new Item("b"), c = new Item("c");
        cache.put("a", a);
        cache.put("b", b);
        cache.put("c", c);
        cache.get("a");
        // Three 6-byte items make 18 bytes, and 10 bytes hold only one; "a" was read last, so "b"
        // and "c" go.
        cache.setMaxCapacityBytes(10);
        cache.setReapCycle(20);

        assertTrue(waitFor(() -> cache.keySet().size() == 1));
        assertEquals(new HashSet(Arrays.asList("a")), cache.keySet());
        assertEquals(Boolean.TRUE, b.removed);
        // Capacity eviction calls onRemove with deleteFileFromDisk true.
        assertEquals(Boolean.TRUE, c.removed);
        assertNull(a.removed);
    }

    @Test
    public void itemsOlderThanTheTtlLeaveMemoryWhileThePassRuns() throws InterruptedException {
        Cache cache = new Cache(context, 1, 0);
        Item a = new Item("a");
        cache.put("a", a);
        cache.setDefaultTtl(50);
        cache.setReapCycle(20);
        cache.pause();

        Thread.sleep(200);
        // The item is still there after the wait because the pass is paused.
        assertEquals(1, cache.keySet().size());

        cache.resume();
        assertTrue(waitFor(() -> cache.keySet().isEmpty()));
        assertTrue(a.saved);
        // Expiry saves the item first and calls onRemove with false, where capacity eviction
        // passed true.
        assertEquals(Boolean.FALSE, a.removed);
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), then checks once more so a late success
     * still counts.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** An item of 6 bytes that records what the cache did to it. */
    static final class Item implements CacheItem {
        final Comparable key;
        boolean loaded;
        boolean saved;
        /**
         * Null means onRemove never ran; volatile because the reap pass writes it while the test
         * thread reads it.
         */
        volatile Boolean removed;

        Item(Comparable key) {
            this.key = key;
        }

        public Comparable getKey() {
            return key;
        }

        public long getSize(Context context) {
            return 6;
        }

        public boolean onRemove(Context context, boolean deleteFileFromDisk) {
            removed = deleteFileFromDisk;
            return true;
        }

        public boolean save(Context context) {
            saved = true;
            return true;
        }

        public boolean load(Context context) {
            loaded = true;
            return true;
        }
    }
}
