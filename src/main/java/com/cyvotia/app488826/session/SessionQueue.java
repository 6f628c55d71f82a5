/*
 * Keeps sessions waiting to be sent in first-in, first-out order and reloads them from saved files
 * found in the app's files directory.
 */
package com.cyvotia.app488826.session;

import android.content.Context;

import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.services.LoggerModule;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SessionQueue {
    private Queue sessions = new ConcurrentLinkedQueue();

    public final synchronized void enqueue(final Session session) {
        this.sessions.add(session);
    }

    public final synchronized Session dequeue() {
        return (Session)this.sessions.poll();
    }

    /**
     * Adds to what is already queued, so calling it twice queues every saved file twice.
     */
    public final synchronized void restore(Context context) {
        final File[] files = context.getFilesDir().listFiles(new SessionFileFilter());
        // listFiles gives null when the directory can't be read, and then nothing is restored.
        if (files != null) {
            for (final File file : files) {
                try {
                    // The file name serves as the key; a file that fails to load is reported and
                    // skipped.
                    final Session session = new Session(file.getName());
                    LoggerModule.getLogger().info("Restoring session from file [" + file.getName() + "]");
                    session.read(context);
                    this.sessions.add(session);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    public final boolean isEmpty() {
        return sessions.isEmpty();
    }
}
