package com.cyvotia.app488826.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.remote.AudioServiceStubBase;

/**
 * Wires the controller to the service binder. The callback is registered before init is sent, so
 * errors raised by init can reach the client.
 */
final class AudioServiceConnection implements ServiceConnection {

    final AudioController controller;

    AudioServiceConnection(AudioController audioController) {
        controller = audioController;
    }

    // Called when the connection with the service is established
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // This gets an instance of the service interface, which we can use to call on the service
        try {
            controller.serviceBinder = AudioServiceStubBase.asInterface(service);

            // Register
            controller.serviceBinder.registerCallback(controller.callback);
            controller.sendMediaInfo();
            if (controller.listener != null) {
                // The listener receives onSeekComplete at connection time, after the media info
                // has been sent.
                controller.listener.onSeekComplete();
            }
        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
    }

    // Called when the connection with the service disconnects unexpectedly
    public final void onServiceDisconnected(ComponentName className) {
        // Only the binder is cleared. bound and connected keep their values, so release() and
        // unbindService() still act.
        controller.serviceBinder = null;
    }
}
