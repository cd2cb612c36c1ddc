package com.evrovan.usbcontroller;

import android.hardware.usb.UsbDevice;
import android.util.Log;

/**
 * Gets the device the user refused: the watcher reads nothing from it.
 */
class PermissionDeniedCallback implements DeviceCallback {
    private final UsbDeviceWatcher owner;

    PermissionDeniedCallback(UsbDeviceWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onDevice(UsbDevice device) {
        Log.w("UsbDeviceWatcher", String.format(
                "permission denied for device %04x:%04x, nothing is read",
                owner.vendorId, owner.productId));
    }
}
