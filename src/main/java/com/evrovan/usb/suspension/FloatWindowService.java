package com.evrovan.usb.suspension;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evrovan.usbcontroller.ConnectHandler;
import com.evrovan.usbcontroller.UsbConnectThread;
import com.evrovan.usbcontroller.UsbDeviceWatcher;

/**
 * Service through which the app uses the USB scanner while it runs: usbConnect starts the
 * connection of UsbConnectThread, sendA sends "A" to the device.
 */
public class FloatWindowService extends Service {
    private static FloatWindowService instance = null;

    /**
     * The running service, or null when it is not running.
     */
    public static FloatWindowService getInstance(Context context) {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void usbConnect() {
        UsbConnectThread.start(this);
    }

    /**
     * Does nothing while no device is open.
     */
    public void sendA() {
        UsbDeviceWatcher watcher = ConnectHandler.getWatcher();
        if (watcher != null) {
            watcher.setOutgoingData("A".getBytes());
        }
    }
}
