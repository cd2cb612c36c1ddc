/*
 * Handles the broadcast that answers a USB permission request for the watcher's device. Each
 * delivery first unregisters this receiver, so one registration serves exactly one answer. For
 * action "com.evrovan.USB", a denial passes the device to the denial callback. A grant starts the
 * owner's reader only when the device carries the owner's vendor and product ids.
 */
package com.evrovan.usbcontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

class PermissionReceiver extends BroadcastReceiver {

    final UsbDeviceWatcher owner;
    private final DeviceCallback permissionCallback;


    public PermissionReceiver(UsbDeviceWatcher owner, DeviceCallback permissionCallback) {
        this.owner = owner;
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs before the action check, so a broadcast with any other action also ends this
        // registration.
        owner.context.unregisterReceiver(this);

        if (intent.getAction().equals("com.evrovan.USB")) {
            // permission denied
            if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                permissionCallback.onDevice(
                        (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));
            } else  {
                // permission granted
                UsbDevice usbDevice =
                        intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // A grant for a different device is dropped here, and since the receiver is
                // already unregistered, no reader starts for it.
                if (usbDevice != null) {
                        if (usbDevice.getVendorId() == owner.vendorId
                                && usbDevice.getProductId() == owner.productId) {
                                    owner.startReader(usbDevice);
                        }
                }
            }
        }
    }
}
