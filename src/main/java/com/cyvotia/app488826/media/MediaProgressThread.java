/*
 * Polls a MediaPlayer on a daemon thread and passes position as a fraction of duration to the
 * subclass's onProgress, only when the position has moved since the last report. Each pass sleeps
 * pollInterval milliseconds, or waits with no timeout while paused. terminate is the only way to
 * end the loop from outside: it clears running and wakes any wait. An IllegalStateException from
 * the player also ends the loop; other exceptions are reported and polling goes on.
 */
package com.cyvotia.app488826.media;

import android.media.MediaPlayer;

import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.services.LoggerModule;

public abstract class MediaProgressThread extends Thread {

    // Set here rather than in run, so a terminate before run starts is kept.
    private boolean running = true;
    private MediaPlayer player;
    /**
     * Milliseconds between polls, passed to Object.wait.
     */
    private long pollInterval = 500;
    /**
     * Read once in the constructor, so every fraction uses the duration the player reported at
     * that moment.
     */
    private int duration;
    /**
     * Starts at -1 so that the first position read while playing differs from it and is reported.
     */
    private int lastPosition = -1;
    private boolean paused = false;

    public MediaProgressThread(MediaPlayer player) {
        this.player = player;
        this.duration = player.getDuration();
        // As a daemon, this thread alone does not keep the virtual machine alive.
        this.setDaemon(true);
    }

    @Override
    public void run() {
        while (this.running) {
            try {
                if (this.player.isPlaying()) {
                    int pos = this.player.getCurrentPosition();
                    if (lastPosition != pos) {
                        LoggerModule.getLogger().debug("MediaPlayer current position is " + pos);

                        // Example: position 15000 ms of a 60000 ms duration gives 0.25.
                        onProgress(((float)pos) / ((float) duration));
                        lastPosition = pos;
                    }
                }
            } catch (IllegalStateException illegalException) {
                // MediaPlayer throws this when called in a state that does not allow the call, for
                // example after release; this pass is the last one.
                ErrorReporter.report(illegalException);
                //If we have an illegal states exception, stop polling...
                this.running = false;
            } catch (Exception exception) {
                ErrorReporter.report(exception);
            }
            // wait needs the monitor, and the monitor is shared with terminate, so a terminate
            // cannot fall between the running check and the wait; the thread then skips the wait
            // instead of sleeping a whole interval.
            synchronized (this) {
                if (this.running) {
                    try {
                        if (this.paused) {
                            // This wait has no timeout; in this class only terminate calls
                            // notifyAll, so it is what ends it.
                            this.wait();
                        } else {
                            this.wait(this.pollInterval);
                        }
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
    }

    public abstract void onProgress(float progress);

    /**
     * notifyAll cuts short a pending wait, so the thread leaves its loop at once rather than after
     * the remaining interval.
     */
    public final synchronized void terminate() {
        running = false;
        notifyAll();
    }

    public final boolean isRunning() {
        return running;
    }
}
