/*
 * Binder behind AudioService: each remote call reads or changes the service's shared fields for
 * the player, progress thread, titles and callback. The expected order is init to store media
 * details, prepare to build a new player and begin asynchronous preparation, then start, with
 * pause, resume and seekTo in between and release at the end. start and resume also post a
 * notification that reopens the app. Several failure paths call prepare to rebuild the player,
 * which means the client must wait for onPrepared again. Events go back to the client through the
 * callback set by registerCallback.
 */
package com.cyvotia.app488826.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvotia.app488826.R;
import com.cyvotia.app488826.activity.FeedLaunchActivity;
import com.cyvotia.app488826.activity.MainActivity;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.utils.Strings;
import com.cyvotia.remote.AudioServiceStubBase;
import com.cyvotia.remote.IAudioServiceCallback;

final class AudioServiceStub extends AudioServiceStubBase {
    
    final AudioService service;
    
    AudioServiceStub(AudioService audioService) {
        service = audioService;
    }

    @Override
    public final void init(String mediaUrl, String mediaTitle, String notificationTitle, String entryUrl) {
        try {
            LoggerModule.getLogger().info("MediaPlayerService init for " + entryUrl);
            // Save the current one as the previous one
            if (!Strings.isBlank(service.mediaTitle)) {
                service.previousTitle = service.mediaTitle;
            }
            service.mediaTitle = mediaTitle;
            service.mediaUrl = mediaUrl;
            service.entryUrl = entryUrl;
            service.notificationTitle = notificationTitle;
        } catch (Exception exception) {
            service.reportError(exception);
        }
    }

    @Override
    public final String getTitle() {
        // start copies mediaTitle into previousTitle, so after playback begins this returns the
        // title being played.
        return (!Strings.isBlank(service.previousTitle)) ? service.previousTitle
            : service.mediaTitle;
    }

    @Override
    public final void seekTo(int msec) {
        try {
            if (service.mediaPlayer != null) {
                // msec is in milliseconds; completion is reported later through the service's
                // onSeekComplete.
                service.mediaPlayer.seekTo(msec);
            }
        } catch (Exception exception) {
            // The player is rebuilt before the error is reported, and it needs a new onPrepared
            // before playing again.
            prepare();
            service.reportError(exception);
        }
    }

    @Override
    public final int getDuration() {
        int duration = 0;
        if (service.mediaPlayer != null) {
            try {
                // MediaPlayer throws IllegalStateException when asked for its duration in a state
                // that does not allow it; the player is rebuilt and 0 is returned. Other
                // exceptions reach the caller.
                duration = service.mediaPlayer.getDuration();
            } catch (IllegalStateException illegalException) {
                prepare();
            }
        }
        return duration;
    }

    @Override
    public final float getBufferedPercent() {
        // On the 0 to 100 scale stored by the service, not a fraction.
        return service.bufferedPercent;
    }

    @Override
    public final boolean isPlaying() {
        boolean isPlaying = false;
        try {
            if (service.mediaPlayer != null) {
                isPlaying = service.mediaPlayer.isPlaying();
            }
        } catch (IllegalStateException illegalException) {
            // As in getDuration, an IllegalStateException rebuilds the player and the answer is
            // false.
            prepare();
        }
        return isPlaying;
    }

    @Override
    public final void prepare() {
        try {
            if (service.mediaPlayer != null) {
                // release also stops the progress thread, cancels the notification and sends
                // onReleased for the old player.
                this.release();
            }
            // Reset so that buffering highs from the new player are reported starting from zero.
            service.bufferedPercent = 0.0f;
            service.mediaPlayer = new MediaPlayer();

            service.mediaPlayer.setOnPreparedListener(service);
            service.mediaPlayer.setOnBufferingUpdateListener(service);
            service.mediaPlayer.setOnSeekCompleteListener(service);
            service.mediaPlayer.setOnCompletionListener(service);

            // mediaTitle holds the media location sent by the controller, which fills it from its
            // audioUrl.
            Uri uri = Uri.parse(service.mediaTitle);
            service.mediaPlayer.setDataSource(service, uri);
            // prepareAsync returns at once; the service's onPrepared tells the client when start
            // can be called.
            service.mediaPlayer.prepareAsync();
        } catch (Exception exception) {
            service.reportError(exception);
        }
    }
    
    @Override
    public final void startProgress() {
        // Starts a thread only if a player exists and no progress thread is running.
        this.startProgressThread();
    }

    @Override
    public final void stopProgress() {
        // Clearing the field lets startProgressThread create a new thread later.
        if (service.progressThread != null) {
            service.progressThread.terminate();
            service.progressThread = null;
        }
    }
    
    @Override
    public final void start() {
        try {
            if (service.mediaPlayer != null) {
                service.mediaPlayer.start();
                // The old notification is removed before a new one is posted under the same id.
                service.cancelNotification();

                // Build the notification
                CharSequence contentText = service.getText(R.string.audio_service_started);
                Notification notification = new Notification(android.R.drawable.ic_media_play, contentText,
                    System.currentTimeMillis());

                Intent contentIntent;
                //If we have an entry url, send the start intent to it
                if (!Strings.isBlank(service.entryUrl)) {
                    contentIntent = new Intent(service, FeedLaunchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", service.mediaUrl);
                    bundle.putString("entry_url", service.entryUrl);
                    LoggerModule.getLogger().info("Audio Service setting notification for entry [" + bundle.toString() + "]");
                    contentIntent.putExtras(bundle);
                } else {
                    contentIntent = new Intent(service, MainActivity.class);
                }

                PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, contentIntent,
                    268500992);

                notification.setLatestEventInfo(service, service.notificationTitle,
                    service.getText(R.string.audio_service_hint), pendingIntent);
                service.notificationManager.notify(service.notificationId, notification);

                // Call back the client to let them know the playback has started
                if (service.callback != null) {
                    service.callback.onStarted();
                }

                // Save the current one as the previous one for the next session
                service.previousTitle = service.mediaTitle;
                // Started after the client hears onStarted, so progress reports follow the start
                // event.
                this.startProgressThread();
            }
        } catch (Exception exception) {
            service.reportError(exception);
            // The error is reported first, then the player is rebuilt, leaving a fresh player that
            // must be prepared again.
            this.prepare();
        }
    }

    private void startProgressThread() {
        // Start thread that sends the progress
        if ((service.progressThread == null || !service.progressThread.isRunning()) && service.mediaPlayer != null) {
            // The thread polls this particular player; prepare and release terminate it before the
            // player is replaced or dropped.
            service.progressThread = new AudioProgressThread(this, service.mediaPlayer);
            service.progressThread.start();
        }
    }

    @Override
    public final void pause() {
        try {
            // The progress thread keeps running but reports nothing while the player is not
            // playing.
            if (service.mediaPlayer != null) {
                service.mediaPlayer.pause();
                service.cancelNotification();

                if (service.callback != null) {
                    service.callback.onPaused();
                }
            }
        } catch (Exception exception) {
            service.reportError(exception);
        }
    }

    @Override
    public final void resume() throws RemoteException {
        // Has no try block, so failures reach the caller instead of reportError. No progress
        // thread is started here; reports continue from one still running since start.
        if (service.mediaPlayer != null) {
            service.mediaPlayer.start();
            service.cancelNotification();

            // Build the notification
            CharSequence contentText = service.getText(R.string.audio_service_started);
            Notification notification = new Notification(android.R.drawable.ic_media_play, contentText,
                System.currentTimeMillis());

            Intent contentIntent;
            //If we have an entry url, send the start intent to it
            if (!Strings.isBlank(service.entryUrl)) {
                contentIntent = new Intent(service,  FeedLaunchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", service.mediaUrl);
                bundle.putString("entry_url", service.entryUrl);
                LoggerModule.getLogger().info("Audio Service setting notification for entry [" + bundle.toString() + "]");
                contentIntent.putExtras(bundle);
            } else {
                contentIntent = new Intent(service, MainActivity.class);
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, contentIntent,
                268500992);

            notification.setLatestEventInfo(service, service.notificationTitle,
                service.getText(R.string.audio_service_hint), pendingIntent);

            // Send the notification.
            // We use a string resource id because it is a unique number.  We use it later to cancel.
            service.notificationManager.notify(service.notificationId, notification);

            // Call back the client to let them know the playback has resumed
            if (service.callback != null) {
                service.callback.onResumed();
            }
        }
    }
    
    @Override
    public final void release() {
        try {
            if (service.mediaPlayer != null) {
                // Everything below runs only when a player existed; bufferedPercent is reset
                // either way.
                service.mediaPlayer.release();
                // The released player is dropped, so later calls find no player.
                service.mediaPlayer = null;
                service.cancelNotification();

                // The progress thread is stopped before onReleased is sent, so a failing
                // callback cannot leave it running; only when a player existed.
                if (service.progressThread != null) {
                    service.progressThread.terminate();
                    service.progressThread = null;
                }
                // Call back the client to let them know the player has been released
                if (service.callback != null) {
                    service.callback.onReleased();
                }
            }
            service.bufferedPercent = 0.0f;
        } catch (Exception exception) {
            service.reportError(exception);
        }
    }

    @Override
    public final void registerCallback(IAudioServiceCallback clientCallback) {
        // The service holds one callback: registering replaces any earlier client's callback, and
        // unregister clears it whichever client calls.
        service.callback = clientCallback;
    }

    @Override
    public final void unregisterCallback() {
        service.callback = null;
    }
}
