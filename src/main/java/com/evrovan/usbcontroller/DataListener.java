package com.evrovan.usbcontroller;

/**
 * Gets the text a UsbDeviceWatcher reads from its device, on the main thread.
 */
public interface DataListener {
    void onDataReceived(String data);
}
