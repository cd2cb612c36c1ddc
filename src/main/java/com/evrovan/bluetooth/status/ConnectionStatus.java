package com.evrovan.bluetooth.status;

/**
 * The link's state: connected while the device's data is being read, disconnected otherwise.
 */
public class ConnectionStatus {
    private volatile boolean connected = false;

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * The state as the notification shows it.
     */
    @Override
    public String toString() {
        return connected ? "connected" : "disconnected";
    }
}
