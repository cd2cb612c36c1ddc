/*
 * Finds a USB device by vendor and product id and runs a UsbReader on its own thread to exchange
 * data with it. The constructor searches at once: a device that already has permission starts the
 * reader, otherwise PermissionRequestCallback is handed the device, and PermissionReceiver later
 * starts the reader on a grant. setOutgoingData and the reader's loop share outgoingData under
 * this object's monitor. stop sets the volatile stopping flag, joins the reader thread and resets
 * the state.
 */
package com.evrovan.usbcontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;

public class UsbDeviceWatcher {


    private static final Object[] LOCK = new Object[] {};
    final UsbManager usbManager;
    final int vendorId;
    final int productId;

    final Context context;
    private UsbReader reader;
    /**
     * UsbReader reads this after each pass of its loop and closes the connection once it is true.
     */
    volatile boolean stopping = false;
    DataListener listener;
    byte[] outgoingData = null;
    /**
     * UsbReader posts messages with what 0 to this handler, each carrying a StringBuilder of
     * received text.
     */
    Handler handler = new ReadHandler(this);
    private Thread thread;
    BroadcastReceiver permissionReceiver = new PermissionReceiver(this, new PermissionDeniedCallback(this));
    /**
     * Only one reader runs at a time: a later call, even for another device, does nothing until
     * stop clears reader.
     */
    void startReader(UsbDevice device) {
        if (reader != null) {
            return;
        }
        reader = new UsbReader(this, device);
        thread = new Thread(reader);
        thread.start();
    }
    private void findDevice(DeviceCallback permissionCallback) {
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if ((device.getVendorId() == vendorId) && (device.getProductId() == productId)) {
                if (usbManager.hasPermission(device)) {
                    startReader(device);
                } else {
                    permissionCallback.onDevice(device);
                }

                // Only the first matching device is used, even when several are attached.
                break;
            }
        }
    }

    public UsbDeviceWatcher(Context context, int vendorId, int productId) {
        this.context = context;
        usbManager = (UsbManager)this.context.getSystemService(
               Context.USB_SERVICE);
        this.vendorId = vendorId;
        this.productId = productId;
        searchDevices();
    }

    public void stop() {
        stopping = true;
        synchronized (LOCK) {
            LOCK.notify();
        }
        try {
            if (thread != null) {
                // This blocks until the reader finishes its current pass, which can take up to its
                // two 500 ms transfer timeouts.
                thread.join();
            }
        } catch (InterruptedException e) {
        }
        // These are reset after the join, so a later startReader can create a fresh reader and
        // thread.
        stopping = false;
        reader = null;
        thread = null;
        try {
            context.unregisterReceiver(permissionReceiver);
        } catch (IllegalArgumentException e) {
            // the receiver was not registered or is already unregistered
        }
    }

    private void searchDevices() {
        findDevice(new PermissionRequestCallback(this));
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    /**
     * This synchronizes on the same monitor UsbReader takes when it swaps the pending bytes out. A
     * second call made before the reader picks the data up replaces the earlier bytes.
     */
    public synchronized void setOutgoingData(byte[] data) {
        this.outgoingData = data;
    }
}
