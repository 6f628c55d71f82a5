/*
 * Polls the service's MediaPlayer through MediaProgressThread and sends each new progress fraction
 * to the callback registered with the service. A failing callback goes to reportError, which tries
 * onError on that same callback.
 */
package com.cyvotia.app488826.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app488826.media.MediaProgressThread;

final class AudioProgressThread  extends MediaProgressThread {

    final AudioServiceStub stub;

    AudioProgressThread(AudioServiceStub audioServiceStub, MediaPlayer player) {
        super(player);
        stub = audioServiceStub;
    }

    @Override
    public final void onProgress(float progress) {
        if (stub.service.callback != null) {
            try {
                stub.service.callback.onProgress(progress);
            } catch (Exception exception) {
                stub.service.reportError(exception);
            }
        }
    }
}
