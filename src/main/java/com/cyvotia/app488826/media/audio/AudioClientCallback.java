/*
 * Receives playback events from the audio service through the remote callback stub and forwards
 * each one to the controller's listener, doing nothing when the listener is null. The listener
 * field is read on every event, so a listener replaced by AudioController.initialize takes effect
 * with the next event. Buffering updates also raise the controller's peakBuffer.
 */
package com.cyvotia.app488826.media.audio;

import com.cyvotia.remote.AudioServiceCallbackStubBase;

final class AudioClientCallback extends AudioServiceCallbackStubBase {

    /**
     * Shared with the controller: this class reads its listener and writes its peakBuffer.
     */
    final AudioController controller;

    AudioClientCallback(AudioController audioController) {
        controller = audioController;
    }

    @Override
    public final void onStarted() {
        if (controller.listener != null) {
            controller.listener.onStarted();
        }
    }

    @Override
    public final void onSeekComplete() {
        if (controller.listener != null) {
            controller.listener.onSeekComplete();
        }
    }

    @Override
    public final void onResumed() {
        if (controller.listener != null) {
            controller.listener.onResumed();
        }
    }

    @Override
    public final void onReleased() {
        if (controller.listener != null) {
            AudioPlayerListener listener = controller.listener;
        }
    }

    @Override
    public final void onProgress(float progress) {
        if (controller.listener != null) {
            controller.listener.onProgress(progress);
        }
    }

    @Override
    public final void onPrepared() {
        if (controller.listener != null) {
            controller.listener.onPrepared();
        }
    }

    @Override
    public final void onPaused() {
        if (controller.listener != null) {
            controller.listener.onPaused();
        }
    }

    @Override
    public final void onError(String error) {
        if (controller.listener != null) {
            controller.listener.onError(error);
        }
    }

    @Override
    public final void onCompleted() {
        if (controller.listener != null) {
            controller.listener.onCompleted();
        }
    }

    @Override
    public final void onBufferingUpdate(float percent) {
        // peakBuffer only rises: 0.6 followed by 0.3 leaves it at 0.6, while the listener is still
        // told 0.3. Values arrive as fractions, since the service divides MediaPlayer's percentage
        // by 100.
        if (percent > controller.peakBuffer) {
            controller.peakBuffer = percent;
        }
        if (controller.listener != null) {
            controller.listener.onBufferUpdate(percent);
        }
    }
}
