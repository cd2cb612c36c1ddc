/*
 * A static holder that runs a single ConnectWorker thread for the whole app. The first start
 * captures the context and its UsbManager. Each start clears the stopped flag and launches a
 * worker only when none is alive, while stop just sets the flag for the worker to read.
 */
package com.evrovan.usbcontroller;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Handler;

public class UsbConnectThread {
    static Handler handler = new ConnectHandler();
    static boolean stopped = false;
    private static Thread thread;
    private static UsbManager usbManager;
    static Context context;
    static boolean running = false;
    /**
     * This reports any attached USB device, not only a matching one, and it needs start to have
     * run first because usbManager is only assigned there.
     */
    static boolean hasConnectedDevice() {
        return !usbManager.getDeviceList().isEmpty();
    }
    public static void start(Context context) {
        stop();
        // The first context given is kept, and later calls to start do not replace it.
        if (UsbConnectThread.context == null) {
            UsbConnectThread.context = context;
        }
        if (usbManager == null) {
            usbManager = (UsbManager)UsbConnectThread.context.getSystemService(
                    Context.USB_SERVICE);
        }
        stopped = false;
        // Repeated starts never create a second thread while one is still alive.
        if (thread == null || !thread.isAlive()) {
            thread = new ConnectWorker();
            thread.start();
        }
    }

    public static void stop() {
        stopped = true;
    }

}
