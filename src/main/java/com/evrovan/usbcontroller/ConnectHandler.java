package com.evrovan.usbcontroller;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * UsbConnectThread's handler, on the main thread: opens the first attached device with a
 * UsbDeviceWatcher, broadcasts the text it reads, and stops it once UsbConnectThread.stop is called.
 */
public class ConnectHandler extends Handler {
    static final int OPEN = 0;
    static final int CHECK_STOPPED = 1;
    private static final String ACTION_DATA = "evrovan.intent.action.usb.data";
    private static final String EXTRA_DATA = "GetData";

    private static UsbDeviceWatcher watcher;

    ConnectHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * The watcher reading now, or null when no device is open.
     */
    public static UsbDeviceWatcher getWatcher() {
        return watcher;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == OPEN) {
            // A new start replaces the watcher of the last one.
            if (watcher != null) {
                watcher.stop();
                watcher = null;
            }
            final Context context = UsbConnectThread.context;
            UsbManager usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                watcher = new UsbDeviceWatcher(context, device.getVendorId(), device.getProductId());
                watcher.setListener(new DataListener() {
                    @Override
                    public void onDataReceived(String data) {
                        context.sendBroadcast(new Intent(ACTION_DATA).putExtra(EXTRA_DATA, data));
                    }
                });
                break;
            }
            removeMessages(CHECK_STOPPED);
            sendEmptyMessageDelayed(CHECK_STOPPED, 100);
        } else if (msg.what == CHECK_STOPPED && watcher != null) {
            // Checked every 100 ms while a watcher reads.
            if (UsbConnectThread.stopped) {
                watcher.stop();
                watcher = null;
            } else {
                sendEmptyMessageDelayed(CHECK_STOPPED, 100);
            }
        }
    }
}
