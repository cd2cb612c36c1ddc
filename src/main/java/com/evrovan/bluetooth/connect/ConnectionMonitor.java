package com.evrovan.bluetooth.connect;

/**
 * Reads an open link until it ends, so it lives as long as the link does; its ATConnectThread
 * reports disconnect once it has ended.
 */
public class ConnectionMonitor extends Thread {
    private ATConnectThread connection;

    public ConnectionMonitor(ATConnectThread connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.handleData();
    }
}
