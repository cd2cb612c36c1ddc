package com.evrovan.bluetooth.connect;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;

import com.evrovan.bluetooth.BluetoothConnect;
import com.evrovan.communal.ConnectionWorker;
import com.evrovan.usb.support.ChargeSettings;

import java.util.Iterator;

/**
 * Keeps the Bluetooth link to the scanner: opens it, sends commands through it and stops it.
 * Commands are text lines "AT+NAME=VALUE" ended by "\r\n".
 */
public class ATService extends Service {
    private final ServiceBinder binder = new ServiceBinder(this);
    private final ConnectionWorker.ConnectionManager connectionManager = new ConnectionWorker.ConnectionManager();
    private ATConnectThread worker = null;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Opens a link to the first paired device (the scanner) on a new ATConnectThread, which
     * reports to BluetoothConnect.BaseInterface. With no paired device only connect-fail is
     * reported, at once, and no thread starts.
     */
    public void connect() {
        Iterator<BluetoothDevice> bonded = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator();
        if (!bonded.hasNext()) {
            if (BluetoothConnect.BaseInterface != null) {
                BluetoothConnect.BaseInterface.connectFailListener.onConnectFail();
            }
            return;
        }
        worker = new ATConnectThread(bonded.next(), this, BluetoothConnect.BaseInterface);
        worker.setConnectionManager(connectionManager);
        worker.start();
    }

    public boolean isConnected() {
        ConnectionWorker connection = connectionManager.getConnection();
        return connection != null && connection.isConnected();
    }

    /**
     * Writes the bytes as they are; nothing is sent before a link has been opened.
     */
    public void send(byte[] data) {
        ConnectionWorker connection = connectionManager.getConnection();
        if (connection != null) {
            connection.write(data);
        }
    }

    /**
     * Sends the text as it is: a command carries its own "\r\n".
     */
    public void send(String command) {
        send(command.getBytes());
    }

    /**
     * Closes the link, if one was started; waits for its cancel (about one second).
     */
    public void stop() {
        if (worker != null) {
            worker.cancel();
        }
    }

    public void setNormalCharge(int value) {
        ChargeSettings.setNormalCharge(this, value);
        send("AT+NORMALCHARGE=" + value + "\r\n");
    }

    public void setFastCharge(int value) {
        ChargeSettings.setFastCharge(this, value);
        send("AT+FASTCHARGE=" + value + "\r\n");
    }

    public void setChargeWarn(int value) {
        ChargeSettings.setChargeWarn(this, value);
        send("AT+CHARGEWARN=" + value + "\r\n");
    }
}
