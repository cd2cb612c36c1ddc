/*
 * Fills each listener field of ConnectionCallbacks with an empty body and the intent caller with a
 * pass-through, so a worker can call any field from construction on.
 */
package com.evrovan.bluetooth.connect;

import android.content.Context;
import android.content.Intent;

import com.evrovan.OnConnectFailListener;
import com.evrovan.OnConnectedListener;
import com.evrovan.OnDataReceive;
import com.evrovan.OnDisconnectListener;
import com.evrovan.OnNotifyIntentCaller;
import com.evrovan.OnReadDataReceive;
import com.evrovan.communal.callback.ConnectionCallbacks;

/**
 * The callbacks BindService makes. Every listener starts as a no-op, so a worker can report before
 * the caller has set one; the default intent caller keeps the intent as it is.
 */
public class ConnectionCallbacksImpl extends ConnectionCallbacks {
    /**
     * Given at construction for subclasses to use; nothing here reads it.
     */
    protected Context context;

    /**
     * DataHandler.dispatch calls its listeners without a null check, so until a setter replaces
     * one, lines read from the device end in these empty bodies.
     */
    public ConnectionCallbacksImpl(Context context) {
        this.context = context;
        connectFailListener = new OnConnectFailListener() {
            @Override
            public void onConnectFail() {
            }
        };
        connectedListener = new OnConnectedListener() {
            @Override
            public void onConnected() {
            }
        };
        disconnectListener = new OnDisconnectListener() {
            @Override
            public void onDisconnect() {
            }
        };
        dataReceiveListener = new OnDataReceive() {
            @Override
            public void onDataReceive(String data) {
            }
        };
        readDataReceiveListener = new OnReadDataReceive() {
            @Override
            public void onReadDataReceive(String name, String value) {
            }
        };
        notifyIntentCaller = new OnNotifyIntentCaller() {
            @Override
            public Intent buildIntent(Intent intent) {
                // Returned unchanged, so the notification launches the default intent.
                return intent;
            }
        };
    }
}
