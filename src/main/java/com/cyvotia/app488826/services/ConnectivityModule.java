/*
 * Tracks connectivity as a ConnectionState. onInit sets AIRPLANE_MODE when the device reports
 * airplane mode and CONNECTED otherwise, and setConnectionState lets other code overwrite the
 * value later. CONNECTED only means airplane mode was off; network reachability is not checked.
 */
package com.cyvotia.app488826.services;

import android.content.Context;

import com.cyvotia.app488826.utils.NetworkUtil;

public final class ConnectivityModule extends BaseModule {

    private ConnectionState connectionState = ConnectionState.CONNECTED;
    
    @Override
    protected final synchronized boolean onInit(Context context) {
        if (NetworkUtil.isAirplaneModeOn(context)) {
            connectionState = ConnectionState.AIRPLANE_MODE;
        } else {
            connectionState = ConnectionState.CONNECTED;
        }
        return true;
    }

    public final ConnectionState getConnectionState() {
        return connectionState;
    }

    public final void setConnectionState(final ConnectionState connectionState) {
        this.connectionState = connectionState;
    }
    
}
