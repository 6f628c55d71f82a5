/*
 * Keeps CacheItems in an access-ordered LinkedHashMap, with a side map of the time each key was
 * loaded. get either returns the held item or asks the factory for a new one and loads it. load is
 * the one path that adds items, so put and get share it. A daemon Timer, rebuilt by schedule
 * whenever the cycle or the paused state changes, runs reap. reap decides under the lock and then
 * calls save and onRemove outside it.
 */
package com.cyvotia.app488826.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Items by key, most recently used last. A reap pass every reapCycle ms takes items older than the
 * default TTL out of memory, then removes the least recently used while the items hold more than
 * maxCapacityBytes on disk or number more than maxCachedItems. A limit of 0 or less is no limit.
 */
public class Cache {
    protected Context context;
    /**
     * Access order (third constructor argument true) moves every key that get or put touches to
     * the end, so iteration starts at the least recently used.
     */
    private final LinkedHashMap items;
    /**
     * Maps each key to its load time in ms. reap reads it for the TTL test, so every key in items
     * has an entry here.
     */
    private final Map added = new HashMap();
    private final int maxCachedItems;
    private CacheFactory factory;
    private boolean initialized = false;
    private long defaultTtl = -1L;
    private long maxCapacityBytes = -1L;
    private long reapCycle = -1L;
    private boolean paused = false;
    private Timer reaper;

    public Cache(final Context context, final int storeCapacity, final int maxCachedItems) {
        this.context = context;
        // A capacity below 1 is raised to 1; for example, 0 gives an initial capacity of 1.
        this.items = new LinkedHashMap(Math.max(storeCapacity, 1), 0.75f, true);
        this.maxCachedItems = maxCachedItems;
    }

    /**
     * initOnce runs on the first call only, init on every call.
     */
    public final synchronized void initialize(final Context context) {
        // A null context keeps the earlier one, but the null is still passed on to initOnce and
        // init.
        if (context != null) {
            this.context = context;
        }
        if (!initialized) {
            initOnce(context);
            initialized = true;
        }
        init(context);
    }

    public void initOnce(final Context context) {
    }

    public void init(final Context context) {
    }

    public final void setFactory(final CacheFactory factory) {
        this.factory = factory;
    }

    /**
     * A key not held is made through the factory and loaded; null when there is no factory or the
     * load fails.
     */
    public final CacheItem get(final Comparable key) {
        CacheItem item;
        // Only the lookup holds the lock; create and load run without it, and load takes the lock
        // again for its put.
        synchronized (this) {
            item = (CacheItem) items.get(key);
        }
        // Without a factory, a miss returns null.
        if (item == null && factory != null) {
            item = factory.create(key);
            if (!load(key, item)) {
                item = null;
            }
        }
        return item;
    }

    /**
     * Loads the item from its own storage and, when that succeeds, holds it under key.
     */
    public boolean load(final Comparable key, final CacheItem item) {
        // item.load runs outside the cache's lock, so its disk work does not block other callers.
        final boolean loaded = item.load(context);
        if (loaded) {
            synchronized (this) {
                items.put(key, item);
                // The load time restarts the TTL on every load, including a reload of a key
                // already held.
                added.put(key, Long.valueOf(System.currentTimeMillis()));
            }
        }
        return loaded;
    }

    /**
     * Goes through load, so a subclass can join the item to itself first.
     */
    public final void put(final Comparable key, final CacheItem item) {
        load(key, item);
    }

    /**
     * Only forgets the items; their files stay.
     */
    public final synchronized void clear() {
        items.clear();
        added.clear();
    }

    /**
     * A copy, so the caller may walk it while other threads change the cache.
     */
    public final synchronized Set keySet() {
        return new HashSet(items.keySet());
    }

    public final synchronized void setDefaultTtl(final long ttl) {
        this.defaultTtl = ttl;
    }

    public final synchronized void setMaxCapacityBytes(final long maxCapacityBytes) {
        this.maxCapacityBytes = maxCapacityBytes;
    }

    public final synchronized void setReapCycle(final long reapCycle) {
        this.reapCycle = reapCycle;
        // Reschedules at once, so the new cycle applies immediately; a value of 0 or less stops
        // reaping.
        schedule();
    }

    public final synchronized void pause() {
        paused = true;
        schedule();
    }

    public final synchronized void resume() {
        paused = false;
        schedule();
    }

    /**
     * Always cancels the old Timer first, since a cancelled Timer cannot be reused. It starts a
     * new one only when the cycle is positive and reaping is not paused, and the first reap runs
     * one cycle later. It is called only from synchronized methods.
     */
    private void schedule() {
        if (reaper != null) {
            reaper.cancel();
            reaper = null;
        }
        if (reapCycle > 0 && !paused) {
            // Daemon, so the reaper thread does not keep the process alive.
            reaper = new Timer("CacheReaper", true);
            reaper.schedule(new TimerTask() {
                @Override
                public void run() {
                    reap();
                }
            }, reapCycle, reapCycle);
        }
    }

    /**
     * Works in two phases: under the lock it chooses and unlinks expired and evicted items, then
     * outside the lock it calls their save and onRemove.
     */
    private void reap() {
        final List expired = new ArrayList();
        final List evicted = new ArrayList();
        synchronized (this) {
            final long now = System.currentTimeMillis();
            long bytes = 0;
            for (Iterator it = items.entrySet().iterator(); it.hasNext();) {
                final Map.Entry entry = (Map.Entry) it.next();
                final CacheItem item = (CacheItem) entry.getValue();
                // Example: with defaultTtl 60000 and an item loaded at t=0, a reap at t=60001
                // expires it, but a reap at t=60000 does not.
                if (defaultTtl > 0 && now - ((Long) added.get(entry.getKey())).longValue() > defaultTtl) {
                    expired.add(item);
                    added.remove(entry.getKey());
                    it.remove();
                } else {
                    // Only surviving items count toward the byte total used below.
                    bytes += item.getSize(context);
                }
            }
            // Iteration order is least recently used first.
            for (Iterator it = items.entrySet().iterator(); it.hasNext()
                    && ((maxCapacityBytes > 0 && bytes > maxCapacityBytes)
                        || (maxCachedItems > 0 && items.size() > maxCachedItems));) {
                // Example: with a 1000-byte limit and items of 400, 400 and 400 bytes, the total
                // is 1200, so the first is evicted; 800 is within the limit and the loop stops.
                final Map.Entry entry = (Map.Entry) it.next();
                final CacheItem item = (CacheItem) entry.getValue();
                bytes -= item.getSize(context);
                evicted.add(item);
                added.remove(entry.getKey());
                it.remove();
            }
        }
        for (int i = 0; i < expired.size(); i++) {
            final CacheItem item = (CacheItem) expired.get(i);
            // Expired items are saved first, and onRemove with false keeps their files.
            item.save(context);
            item.onRemove(context, false);
        }
        // Evicted items are not saved; onRemove gets true, so they leave with their files.
        for (int i = 0; i < evicted.size(); i++) {
            ((CacheItem) evicted.get(i)).onRemove(context, true);
        }
    }
}
