/*
 * Holds the ATService handed over when Android binds it. Its connection check reads false while
 * unbound or when the service's own check throws.
 */
package com.evrovan.bluetooth.connect;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BluetoothServiceConnection implements ServiceConnection {
    private ATService service = null;

    public ATService getService() {
        return service;
    }

    public boolean isConnected() {
        boolean isConnected = false;

        try {
            if (service != null) {
                isConnected = service.isConnected();
            }
        } catch (Exception e) {
            isConnected = false;
        }

        return isConnected;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        service = ((ServiceBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // The service is told to stop before the reference is dropped.
        service.stop();
        service = null;
    }
}
