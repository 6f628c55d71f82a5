/*
 * A binder base for callback implementations: the constructor registers this object under the
 * callback descriptor, so queryLocalInterface with that descriptor in the same process finds it,
 * and asBinder returns the object itself.
 */
package com.cyvotia.remote;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder side of IAudioServiceCallback, passed to the in-process service as a local object.
 */
public abstract class AudioServiceCallbackStubBase extends Binder implements IAudioServiceCallback {
    private static final String DESCRIPTOR = "com.cyvotia.remote.IAudioServiceCallback";

    public AudioServiceCallbackStubBase() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
