/*
 * A binder base for the audio service. The constructor registers the object under its descriptor,
 * and asInterface turns a binder back into that object by a local lookup, so a client and the
 * service exchange the same instance with no marshalling.
 */
package com.cyvotia.remote;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder side of IAudioService. The service is bound in-process, so asInterface hands back the
 * local object itself.
 */
public abstract class AudioServiceStubBase extends Binder implements IAudioService {
    private static final String DESCRIPTOR = "com.cyvotia.remote.IAudioService";

    public AudioServiceStubBase() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IAudioService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface gives the object only when the binder lives in this process under
        // this descriptor; for a binder from another process it returns null, because no proxy is
        // built here.
        return (IAudioService) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
