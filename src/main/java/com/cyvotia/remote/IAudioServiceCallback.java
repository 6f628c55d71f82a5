/*
 * Player events delivered to the client: lifecycle steps from prepared through completed or
 * released, progress and buffering as float values, and errors as text. Each is a binder call, so
 * each may throw RemoteException.
 */
package com.cyvotia.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events the audio service sends back to its one registered client.
 */
public interface IAudioServiceCallback extends IInterface {
    void onStarted() throws RemoteException;

    void onSeekComplete() throws RemoteException;

    void onResumed() throws RemoteException;

    void onReleased() throws RemoteException;

    void onProgress(float progress) throws RemoteException;

    void onPrepared() throws RemoteException;

    void onPaused() throws RemoteException;

    void onError(String error) throws RemoteException;

    void onCompleted() throws RemoteException;

    void onBufferingUpdate(float percent) throws RemoteException;
}
