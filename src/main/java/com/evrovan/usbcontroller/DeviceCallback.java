package com.evrovan.usbcontroller;

import android.hardware.usb.UsbDevice;

/**
 * Gets a device a UsbDeviceWatcher has to deal with: one to ask permission for, or one refused.
 */
interface DeviceCallback {
    void onDevice(UsbDevice device);
}
