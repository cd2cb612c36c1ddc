package com.evrovan.communal;

import android.content.Context;
import android.util.Log;

import com.evrovan.bluetooth.status.ConnectionStatus;
import com.evrovan.communal.callback.ConnectionCallbacks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * A thread that opens one link to a device and reports to the caller's callbacks. Subclasses open
 * the link, set the streams and status, and close it in cancel().
 *
 * On the link every line ends with "\r\n". Lines sent are commands "AT+NAME=VALUE"; a line
 * received as "+NAME:VALUE" is an answer naming a value, any other line is data.
 */
public abstract class ConnectionWorker extends Thread {
    private String logTag = "ConnectionWorker";
    protected Context context = null;
    protected ConnectionCallbacks callbacks = null;
    protected InputStream inputStream = null;
    protected OutputStream outputStream = null;
    protected ConnectionStatus status = null;
    protected DataHandler dataHandler = null;
    protected ConnectionManager connectionManager = null;
    protected NotificationCallback notifyCallback = null;

    public ConnectionWorker(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public ConnectionCallbacks getCallbacks() {
        return callbacks;
    }

    /**
     * State changes from now on are also shown through this callback.
     */
    public void setNotifyCallback(NotificationCallback notifyCallback) {
        this.notifyCallback = notifyCallback;
    }

    /**
     * Where the worker registers itself once its link is open.
     */
    public void setConnectionManager(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    public boolean isConnected() {
        return status != null && status.isConnected();
    }

    /**
     * Reads the link on the calling thread until it ends; the status is connected meanwhile.
     */
    public void handleData() {
        dataHandler = new DataHandler();
        setConnected(true);
        dataHandler.run();
        setConnected(false);
    }

    /**
     * Writes to the open link; a failed write is only logged.
     */
    public void write(byte[] data) {
        try {
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            Log.e(logTag, "write failed " + e);
        }
    }

    private void setConnected(boolean connected) {
        status.setConnected(connected);
        if (notifyCallback != null) {
            notifyCallback.onNotify(status.toString());
        }
    }

    /**
     * Closes the link. Returns false when it could not be closed.
     */
    public abstract boolean cancel();

    /**
     * Reads inputStream line by line while running and hands each line to the data listeners;
     * with no callbacks the lines are read and dropped. Ends when the stream ends or a read fails.
     */
    public class DataHandler implements Runnable {
        private volatile boolean running = true;

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            try {
                String line;
                while (running && (line = reader.readLine()) != null) {
                    dispatch(line);
                }
            } catch (IOException e) {
                Log.e(logTag, "read ended " + e);
            }
        }

        private void dispatch(String line) {
            if (callbacks == null) {
                return;
            }
            int colon = line.indexOf(':');
            if (line.startsWith("+") && colon > 1) {
                callbacks.readDataReceiveListener.onReadDataReceive(line.substring(1, colon),
                        line.substring(colon + 1));
            } else if (line.length() > 0) {
                callbacks.dataReceiveListener.onDataReceive(line);
            }
        }
    }

    /**
     * Holds the open connection a service sends through.
     */
    public static class ConnectionManager {
        private volatile ConnectionWorker connection = null;

        public void setConnection(ConnectionWorker connection) {
            this.connection = connection;
        }

        public ConnectionWorker getConnection() {
            return connection;
        }
    }
}
