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

    public final synchronized void restore(Context context) {
        final File[] f = context.getFilesDir().listFiles(new SessionFileFilter());
        if (f != null) {
            for (final File aF : f) {
                try {
                    final Session s = new Session(aF.getName());
                    LoggerModule.getLogger().info("Restoring session from file [" + aF.getName() + "]");
                    s.read(context);
                    this.sessions.add(s);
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
