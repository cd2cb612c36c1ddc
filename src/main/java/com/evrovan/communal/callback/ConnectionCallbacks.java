/*
 * Holds the six listeners a connection worker reports to, as public fields that subclasses fill
 * and callers replace through the setters.
 */
package com.evrovan.communal.callback;

import com.evrovan.OnConnectFailListener;
import com.evrovan.OnConnectedListener;
import com.evrovan.OnDataReceive;
import com.evrovan.OnDisconnectListener;
import com.evrovan.OnNotifyIntentCaller;
import com.evrovan.OnReadDataReceive;

/**
 * The caller's listeners a connection worker reports to. Workers call the fields directly, on
 * their own threads.
 */
public abstract class ConnectionCallbacks {
    public OnConnectFailListener connectFailListener;
    public OnConnectedListener connectedListener;
    public OnDisconnectListener disconnectListener;
    public OnNotifyIntentCaller notifyIntentCaller;
    public OnDataReceive dataReceiveListener;
    /**
     * A line "+BATTERY:80" reaches this listener as name "BATTERY" and value "80"; the line is
     * split at its first colon.
     */
    public OnReadDataReceive readDataReceiveListener;

    /**
     * Each setter only assigns its field, with no null check, and workers call the fields as they
     * find them, so pass a listener, not null.
     */
    public void setOnConnectFailListener(OnConnectFailListener listener) {
        connectFailListener = listener;
    }

    public void setOnConnectedListener(OnConnectedListener listener) {
        connectedListener = listener;
    }

    public void setOnDisconnectListener(OnDisconnectListener listener) {
        disconnectListener = listener;
    }

    public void setOnDataReceive(OnDataReceive listener) {
        dataReceiveListener = listener;
    }

    public void setOnReadDataReceive(OnReadDataReceive listener) {
        readDataReceiveListener = listener;
    }

    public void setOnNotifyIntentCaller(OnNotifyIntentCaller caller) {
        notifyIntentCaller = caller;
    }
}
