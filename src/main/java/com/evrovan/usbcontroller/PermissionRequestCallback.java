package com.evrovan.usbcontroller;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;

/**
 * Asks UsbManager for permission to a device; the answer comes back to the watcher's
 * permissionReceiver as a "com.evrovan.USB" broadcast.
 */
class PermissionRequestCallback implements DeviceCallback {
    static final String ACTION_USB_PERMISSION = "com.evrovan.USB";

    private final UsbDeviceWatcher owner;

    PermissionRequestCallback(UsbDeviceWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onDevice(UsbDevice device) {
        // The receiver unregisters itself on the answer, or in the watcher's stop.
        owner.context.registerReceiver(owner.permissionReceiver,
                new IntentFilter(ACTION_USB_PERMISSION));
        PendingIntent permissionIntent = PendingIntent.getBroadcast(owner.context, 0,
                new Intent(ACTION_USB_PERMISSION), 0);
        owner.usbManager.requestPermission(device, permissionIntent);
    }
}
