/*
 * Sets the shared connectivity module's state on each broadcast: airplane mode when the device
 * reports it on, otherwise connected. The intent's contents are never read, so every broadcast
 * leads to one of those two states.
 */
package com.cyvotia.app488826.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.services.ConnectivityModule;
import com.cyvotia.app488826.services.ConnectionState;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.utils.NetworkUtil;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityModule connectivity = ModuleRegistry.getInstance().getConnectivity();
        
        if (NetworkUtil.isAirplaneModeOn(context)) {
            LoggerModule.getLogger().info("Airplane mode on");
            connectivity.setConnectionState(ConnectionState.AIRPLANE_MODE);
        } else {
            // Any state other than airplane mode is reported as connected; this method itself
            // makes no check of an actual network.
            connectivity.setConnectionState(ConnectionState.CONNECTED);
        }
    }

}
