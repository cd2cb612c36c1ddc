package com.evrovan.usbcontroller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Takes UsbReader's messages (what 0, obj the text read) to the watcher's DataListener on the main
 * thread.
 */
class ReadHandler extends Handler {
    private final UsbDeviceWatcher owner;

    ReadHandler(UsbDeviceWatcher owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Text read before setListener is dropped.
        if (msg.what == 0 && owner.listener != null) {
            owner.listener.onDataReceived(msg.obj.toString());
        }
    }
}
