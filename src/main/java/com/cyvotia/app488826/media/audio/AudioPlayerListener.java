/*
 * Receives playback events from AudioController; progress and buffering arrive as fractions from 0
 * to 1.
 */
package com.cyvotia.app488826.media.audio;

public interface AudioPlayerListener {
    void onStarted();

    void onSeekComplete();

    void onResumed();

    void onCompleted();

    void onProgress(float progress);

    void onPrepared();

    void onPaused();

    void onError(String error);

    void onBufferUpdate(float percent);
}
