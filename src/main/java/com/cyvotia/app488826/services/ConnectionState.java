package com.cyvotia.app488826.services;

/**
 * Connectivity states stored by ConnectivityModule; only airplane mode is detected.
 */
public enum ConnectionState {
    CONNECTED, AIRPLANE_MODE;

}
