/*
 * Android service that owns the MediaPlayer for audio playback. Clients reach it only through the
 * AudioServiceStub returned from onBind, which creates, drives and releases the player and keeps
 * this class's fields up to date. As the player's listener, the service relays prepared,
 * buffering, seek and completion events to the one registered callback. Failures go through
 * reportError, which records them and also tries to tell the client. Because it returns
 * START_STICKY, the system may restart it after killing it.
 */
package com.cyvotia.app488826.media.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.app488826.R;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.media.MediaProgressThread;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.remote.AudioServiceStubBase;
import com.cyvotia.remote.IAudioServiceCallback;

public class AudioService extends Service
    implements MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnSeekCompleteListener {

    /**
     * One stub for the service's lifetime, handed to every client that binds.
     */
    private final AudioServiceStubBase binder = new AudioServiceStub(this);
    /**
     * Created by the stub's prepare and set to null by its release; null means no player.
     */
    MediaPlayer mediaPlayer;
    MediaProgressThread progressThread;
    String mediaUrl;
    String entryUrl;
    String mediaTitle;
    String notificationTitle;
    /**
     * Last non-blank title played or initialized; the stub's getTitle prefers it over mediaTitle.
     */
    String previousTitle;
    NotificationManager notificationManager;
    /**
     * The same id is used for notify and cancel, so at most one playback notification is shown at
     * a time.
     */
    int notificationId = R.string.audio_service_started;

    //Callback to the client
    IAudioServiceCallback callback;

    //track buffering percentage for asynch prepare
    float bufferedPercent = 0.0f;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        LoggerModule.getLogger().info("MediaPlayerService onStartCommand");
        // The start intent carries nothing used here; all setup arrives through the binder.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // Must run before any notification call, since cancelNotification uses this manager
        // without a null check.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        LoggerModule.getLogger().info("MediaPlayerService onDestroy");
        // The service is being destroyed, so the player is released here even if no client called
        // release.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception exception) {
                reportError(exception);
            }
        }

        //remove notification if there is one...
        cancelNotification();
    }

    @Override
    public IBinder onBind(Intent intent){
        return this.binder;
    }

    /*************************************************************************
     ** MEDIA PLAYER LISTENERS
     ************************************************************************* */
    public void onPrepared(MediaPlayer player) {
        // Call back the client to let them know the player is ready
        if (this.callback != null) {
            try {
                this.callback.onPrepared();
            } catch (RemoteException exception) {
                reportError(exception);
            }
        }
    }

    /**
     * MediaPlayer gives 0 to 100, and only new highs are passed on: after 40, a 35 is dropped and
     * a 55 is sent as 0.55. Without a callback the stored value does not change.
     */
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        // Only report if we have a callback and if this is a new high
        if (this.callback != null && this.bufferedPercent < (float) percent) {
            try {
                // Stored before the remote call, so a failing call still records the new high.
                this.bufferedPercent = (float) percent;
                this.callback.onBufferingUpdate((float) percent / 100.0f);
            } catch (RemoteException exception) {
                reportError(exception);
            }
        }
    }

    public void onSeekComplete(MediaPlayer player) {
        if (this.callback != null) {
            try {
                this.callback.onSeekComplete();
            } catch (RemoteException exception) {
                reportError(exception);
            }
        }
    }

    public void onCompletion(MediaPlayer player) {
        // Call back the client to let them know the playback is complete
        if (this.callback != null) {
            try {
                this.callback.onCompleted();
            } catch (RemoteException exception) {
                reportError(exception);
            }
        }
    }

    /*************************************************************************
     ** UTILITY METHODS
     ** These utility methods handle common exception and state situations
     ************************************************************************* */
    final void reportError(Exception exception) {
        // A failing onError is only recorded locally, so reporting cannot loop back into itself.
        ErrorReporter.report(exception);
        if (this.callback != null) {
            try {
                this.callback.onError(exception.getMessage());
            } catch (RemoteException childException) {
                ErrorReporter.report(childException);
            }
        }
    }

    final void cancelNotification() {
        notificationManager.cancel(notificationId);
    }
}
