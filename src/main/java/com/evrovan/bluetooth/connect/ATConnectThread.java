/*
 * Opens an RFCOMM link to one Bluetooth device using the Serial Port Profile UUID and runs it as a
 * connection worker. run makes up to three connect attempts and reports failure or success through
 * the callbacks. It then starts a ConnectionMonitor, registers itself with the connection manager,
 * and blocks until the monitor thread ends before it reports the disconnect. cancel closes the
 * socket and stops the data handler.
 */
package com.evrovan.bluetooth.connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.evrovan.bluetooth.status.ConnectionStatus;
import com.evrovan.communal.ConnectionWorker;
import com.evrovan.communal.callback.ConnectionCallbacks;

import java.io.IOException;
import java.util.UUID;

public class ATConnectThread extends ConnectionWorker {
    protected BluetoothDevice device = null;
    protected BluetoothSocket socket = null;
    private String logTag = "ATConnectThread";
    private ConnectionMonitor monitor = null;
    // Serial Port Profile service UUID
    protected static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Streams are taken only after connect() succeeds, so a failed attempt leaves them unchanged
     * and closes its socket.
     */
    private void connectSocket() throws IOException {
        // A new socket is created on every attempt, because a socket whose connect failed is
        // closed below.
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            socket.connect();
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
    }

    @Override
    public boolean cancel() {

        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            // If closing fails, false is returned and the data handler is left running.
            return false;
        }

        if (dataHandler != null) {
            dataHandler.setRunning(false);
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

    public ATConnectThread(BluetoothDevice bluetoothDevice, Context context, ConnectionCallbacks connectionCallbacks) {
        super(context, connectionCallbacks);
        status = new ConnectionStatus();
        device = bluetoothDevice;
    }

    @Override
    public void run() {
        // Attempts are n = 0, 1, 2, and every failure pauses 200 ms, including the last. A device
        // that never answers gives three failures and one onConnectFail, and run returns without
        // starting the monitor.
        for (int n = 0; n < 3; n++) {
            try {
                connectSocket();
                break;
            } catch (Exception e) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                e.printStackTrace();
                Log.e(logTag, "connect failed" + n);
                if (n == 2) {
                    if (callbacks != null) {
                        callbacks.connectFailListener.onConnectFail();
                    }
                    return;
                }
            }
        }

        if (callbacks != null) {
            callbacks.connectedListener.onConnected();
        }

        monitor = new ConnectionMonitor(this);
        monitor.start();

        connectionManager.setConnection(this);

        // Polls every 500 ms, so the disconnect callback below fires only after the monitor thread
        // has ended.
        while (monitor.isAlive()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (callbacks != null) {
            callbacks.disconnectListener.onDisconnect();
        }
    }
}
