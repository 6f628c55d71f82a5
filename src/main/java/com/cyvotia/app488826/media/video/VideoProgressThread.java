/*
 * Polls a VideoView on a daemon thread, passing position as a fraction of duration to onProgress
 * when it changes and the buffer percentage to onBufferUpdate when it changes. Buffering is
 * checked on every pass, even when the video is not playing. pausePolling makes the next wait last
 * until resumePolling or terminate wakes it; terminate also ends the loop.
 */
package com.cyvotia.app488826.media.video;

import android.widget.VideoView;

public abstract class VideoProgressThread extends Thread {

    // Set here rather than in run, so a terminate before run starts is kept.
    private boolean running = true;
    private VideoView videoView;
    private long pollInterval = 500;
    /**
     * Read once in the constructor; a VideoView that has not yet loaded its media may report a
     * duration that is not final.
     */
    private int duration;
    private int lastPosition = -1;
    /**
     * Starts at -1 so that the first buffer reading always differs and is reported.
     */
    private int lastBuffer = -1;
    private boolean paused = false;

    public VideoProgressThread(VideoView videoView) {
        this.videoView = videoView;
        this.duration = videoView.getDuration();
        this.setDaemon(true);
    }

    @Override
    public void run() {
        while (this.running) {
            if (this.videoView.isPlaying()) {
                int pos = this.videoView.getCurrentPosition();
                if (lastPosition != pos) {
                    // Example: position 3000 ms of a 12000 ms duration gives 0.25.
                    onProgress(((float)pos) / ((float) duration));
                    lastPosition = pos;
                }
            }
            int buffer = this.videoView.getBufferPercentage();
            if (lastBuffer != buffer) {
                // Passed as the whole percentage from 0 to 100, not as a fraction.
                onBufferUpdate(buffer);
                lastBuffer = buffer;
            }

            synchronized (this) {
                if (this.running) {
                    try {
                        if (this.paused) {
                            // No timeout: the thread sleeps until resumePolling or terminate calls
                            // notifyAll.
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

    public abstract void onBufferUpdate(float buffer);

    /**
     * Takes effect at the next wait; a poll already under way still runs to its end.
     */
    public final synchronized void pausePolling() {
        this.paused = true;
    }

    /**
     * notifyAll wakes a thread waiting with no timeout, so polling starts again at once.
     */
    public final synchronized void resumePolling() {
        this.paused = false;
        notifyAll();
    }

    public final synchronized void terminate() {
        running = false;
        notifyAll();
    }
}
