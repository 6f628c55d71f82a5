/*
 * Client side of the audio service. initialize starts AudioService and binds to it; when the
 * connection arrives, AudioServiceConnection sets serviceBinder, registers callback and calls
 * sendMediaInfo. Events then come back through AudioClientCallback to the listener. Most methods
 * forward one call to serviceBinder and report any exception instead of throwing it. The query
 * methods return 0 or false while no binder is set. load, start, pause, seekTo and release do not
 * check the binder: called too early, they hit a NullPointerException inside their try, which is
 * reported. initialize must come first, because it sets context and serviceIntent, which
 * bindService, shutdown and unbindService use.
 */
package com.cyvotia.app488826.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.remote.AudioServiceCallbackStubBase;
import com.cyvotia.remote.IAudioService;

public final class AudioController {

    private Context context;
    private Intent serviceIntent = null;
    /**
     * Null until onServiceConnected runs, and set back to null when the connection drops.
     */
    IAudioService serviceBinder = null;
    private ServiceConnection connection;
    /**
     * Highest buffering fraction seen, written by AudioClientCallback.
     */
    float peakBuffer = 0;

    /**
     * May be null; the callback and the connection both check it before use.
     */
    AudioPlayerListener listener = null;
    private String title;
    private String mediaUrl;
    private String entryUrl;
    private String notificationTitle;
    private String fallbackTitle;
    /**
     * Set only when binding succeeds and cleared by release, so the remote release runs at most
     * once per successful initialize.
     */
    private boolean connected = false;
    /**
     * Holds the result of bindService, so unbindService unbinds only a binding that was made.
     */
    private boolean bound = false;

    /**
     * One callback object for the controller's lifetime, registered with the service on each
     * connection.
     */
    final AudioServiceCallbackStubBase callback = new AudioClientCallback(this);

    public AudioController() {
        connection = new AudioServiceConnection(this);
    }

    /**
     * Falls back to fallbackTitle, the audioUrl given to initialize, when not connected or when
     * the remote call throws.
     */
    public final String getTitle() {
        String out = fallbackTitle;
        if (serviceBinder != null) {
            try {
                out = serviceBinder.getTitle();
            } catch (RemoteException exception) {
                ErrorReporter.report(exception);
            }
        }
        return out;
    }

    public final void initialize(Context context, String feedUrl, String entryTitle,
        String entryUrl, String audioUrl, AudioPlayerListener listener) {

        this.context = context;
        this.listener = listener;

        // title is sent to the service as its mediaTitle, and the service's prepare parses that
        // value as the URI to play.
        this.title = audioUrl;
        // The service receives feedUrl as its media url and the entryTitle argument as its
        // notification title.
        this.mediaUrl = feedUrl;
        this.notificationTitle = entryTitle;
        this.fallbackTitle = audioUrl;
        this.entryUrl = entryUrl;

        //Start the Service first so that it will continue after we unbind
        serviceIntent = new Intent(context, AudioService.class);
        context.startService(serviceIntent);

        this.context = context;

        //Now bind to the service
        boolean successfulBind = this.bindService();
        // On failure connected stays false, so a later release sends nothing to the service.
        if (successfulBind == false) {
            if (listener != null) {
                listener.onError("Failed to bind to audio service");
            }
        } else {
            // Binding is asynchronous: serviceBinder is still null here and stays null until
            // onServiceConnected, so calls made right after initialize find no binder.
            connected = true;
        }
    }

    /**
     * The service stores buffering on a 0 to 100 scale, unlike the 0 to 1 fractions the listener
     * gets.
     */
    public final float getBufferedPercent() {
        float percent = 0.0f;
        try {
            if (this.serviceBinder != null) {
                percent = this.serviceBinder.getBufferedPercent();
            }
        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
        return percent;
    }

    public final int getDuration() {
        int duration = 0;
        try {
            if (this.serviceBinder != null) {
                duration = this.serviceBinder.getDuration();
            }
        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
        return duration;
    }

    public final boolean isPlaying() {
        boolean playing = false;
        try {
            if (this.serviceBinder != null) {
                playing = this.serviceBinder.isPlaying();
            }
        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
        return playing;
    }

    /**
     * Only starts the service's progress thread; playback itself begins with start.
     */
    public final void play() {
        try {
            if (this.serviceBinder != null) {
                this.serviceBinder.startProgress();
            }
        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
    }

    public final void stopProgress() {
        try {
            if (this.serviceBinder != null) {
                this.serviceBinder.stopProgress();
            }
        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
    }

    /**
     * Called by AudioServiceConnection once the callback is registered. Argument order: mediaUrl
     * from feedUrl, title from audioUrl, then notificationTitle and entryUrl.
     */
    final void sendMediaInfo() {
        try {
            this.serviceBinder.init(this.mediaUrl, this.title, this.notificationTitle, this.entryUrl);
        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
    }

    /**
     * Preparation on the service is asynchronous: success arrives later as onPrepared, while
     * failures caught here also go to the listener as onError.
     */
    public final void load() {
        try {
            this.serviceBinder.prepare();
        } catch (Exception exception) {
            ErrorReporter.report(exception);
            if (listener != null) {
                listener.onError(exception.getMessage());
            }
        }
    }

    public final void start() {
        try {
            this.serviceBinder.start();
        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
    }

    public final void release() {
        if (connected) {
            try {
                this.serviceBinder.release();
            } catch (Exception exception) {
                ErrorReporter.report(exception);
            }
            connected = false;
        }
    }

    /**
     * Because the service was started with startService, it keeps running after unbinding while
     * audio plays. isPlaying returns false when no binder is set, so an unconnected controller
     * releases and stops the service.
     */
    public final void shutdown() {
        if (!this.isPlaying()) {
            //Clear the player and the service
            this.release();
            context.stopService(serviceIntent);
        }
        //Clear the connection
        this.unbindService();
    }

    public final void pause() {
        try {
            this.serviceBinder.pause();
        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
    }

    public final void seekTo(int offset) {
        try {
            this.serviceBinder.seekTo(offset);
        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not already running.
     */
    public final boolean bindService() {
        bound = context.bindService(serviceIntent, connection,
            Context.BIND_AUTO_CREATE);
        return bound;
    }

    /**
     * The callback is unregistered before unbinding; the service then holds no callback and stops
     * sending events.
     */
    public final void unbindService() {
        if (bound) {
            if (this.serviceBinder != null) {
                try {
                    this.serviceBinder.unregisterCallback();
                } catch (Exception exception) {
                    ErrorReporter.report(exception);
                }
            }
            context.unbindService(connection);
            bound = false;
        }
    }
}
