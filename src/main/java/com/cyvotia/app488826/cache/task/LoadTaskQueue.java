/*
 * Queues LoadRequests for a single daemon LoadTaskQueueThread to drain; the fields are
 * package-visible so that thread can update them. enqueue locks on the current thread object, adds
 * the request and wakes the thread, so start must have run first. Calling start while running
 * stops the old worker by clearing running and pending, cancelling its current task and waking it.
 * It then starts a new thread.
 */
package com.cyvotia.app488826.cache.task;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class LoadTaskQueue {
    private LoadTaskQueueThread thread;

    CacheableLoadTask currentTask;
    boolean running = false;
    boolean finished = false;
    ConcurrentLinkedQueue pending = new ConcurrentLinkedQueue();

    public final boolean enqueue(final LoadRequest loadRequest) {
        boolean pendingAdd = false;
        synchronized (this.thread) {
            pendingAdd = pending.add(loadRequest);
            this.thread.notifyAll();
        }
        return pendingAdd;
    }

    public final void start() {
        if (running) {
            synchronized (thread) {
                running = false;
                pending.clear();
                cancelCurrent();
                thread.notifyAll();
            }
        }
        thread = new LoadTaskQueueThread(this);
        thread.setDaemon(true);
        thread.start();
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void cancelCurrent() {
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }
}
