/*
 * Commands a client sends to the audio player service. init supplies the media and notification
 * details, the playback commands, seeking and state getters act on that media, and one callback
 * can be registered to receive the service's events. Each method is a binder call and so may throw
 * RemoteException.
 */
package com.cyvotia.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The audio service's binder interface, as AudioController drives it and AudioServiceStub serves it.
 */
public interface IAudioService extends IInterface {
    void init(String mediaUrl, String mediaTitle, String notificationTitle, String entryUrl) throws RemoteException;

    String getTitle() throws RemoteException;

    /**
     * Position in milliseconds; for example, 30000 is the middle of a 60000 ms recording.
     */
    void seekTo(int msec) throws RemoteException;

    int getDuration() throws RemoteException;

    float getBufferedPercent() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void prepare() throws RemoteException;

    void startProgress() throws RemoteException;

    void stopProgress() throws RemoteException;

    void start() throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void release() throws RemoteException;

    void registerCallback(IAudioServiceCallback callback) throws RemoteException;

    /**
     * Takes no argument, because at most one callback is held, and this clears whichever one is
     * registered.
     */
    void unregisterCallback() throws RemoteException;
}
