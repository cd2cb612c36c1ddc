/*
 * A Runnable that owns one connection to the watcher's device for as long as the watcher keeps it
 * running. It claims interface 1, sends six vendor control requests and picks that interface's
 * bulk endpoints. It then loops: it sends any bytes queued by setOutgoingData, reads up to 1024
 * bytes, posts the non-zero bytes as text to the watcher's handler, and leaves once the watcher's
 * stopping flag is set.
 */
package com.evrovan.usbcontroller;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

class UsbReader implements Runnable {
    final UsbDeviceWatcher owner;
    private final UsbDevice device;

    UsbReader(UsbDeviceWatcher owner, UsbDevice device) {
        this.owner = owner;
        this.device = device;
    }

    public void run() {
        UsbDeviceConnection connection = owner.usbManager.openDevice(device);
        // Interface 1 must exist. If the claim fails the connection is closed and the thread
        // ends, but the watcher keeps its reader, so startReader does nothing until stop.
        if (!connection.claimInterface(device.getInterface(1), true)) {
            connection.close();
            return;
        }
        // vendor-specific control requests that initialise the device
        connection.controlTransfer(0x40, 0x00, 0x0000, 0, null, 0, 0);
        connection.controlTransfer(0x40, 0x00, 0x0001, 0, null, 0, 0);
        connection.controlTransfer(0x40, 0x00, 0x0002, 0, null, 0, 0);
        connection.controlTransfer(0x40, 0x03, 0x001a, 0, null, 0, 0);
        connection.controlTransfer(0x40, 0x02, 0x0000, 0, null, 0, 0);
        connection.controlTransfer(0x40, 0x04, 0x0008, 0, null, 0, 0);
        UsbEndpoint epIN = null;
        UsbEndpoint epOUT = null;
        UsbInterface usbIf = device.getInterface(1);
        // If the interface has several bulk endpoints in one direction, the last one found is
        // used.
        for (int i = 0; i < usbIf.getEndpointCount(); i++) {
            if (usbIf.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (usbIf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
                    epIN = usbIf.getEndpoint(i);
                } else {
                    epOUT = usbIf.getEndpoint(i);
                }
            }
        }

        while (true) {
            byte[] outgoingData;
            // The pending bytes are taken and cleared under the watcher's monitor, so each array
            // set by setOutgoingData is sent at most once.
            synchronized (owner) {
                outgoingData = owner.outgoingData;
                owner.outgoingData = null;
            }
            if (outgoingData != null) {
                connection.bulkTransfer(epOUT, outgoingData,
                        outgoingData.length, 500);
            }
            // A fresh buffer each pass keeps bytes from an earlier read out of this one.
            byte[] buf = new byte[1024];
            StringBuilder bld = new StringBuilder();
            // The 500 ms timeout bounds a silent device's wait, so the stopping check is reached
            // even when nothing arrives.
            int res = connection.bulkTransfer(epIN, buf, 1024, 500);
            if (res >= 0) {
                // Bytes past res are still zero in the fresh buffer, so scanning all 1024 only
                // drops them. Each non-zero byte becomes one char, so the bytes 0x41 0x00 0x42
                // give "AB".
                for (int i = 0; i < buf.length; i++) {
                    if (buf[i] != 0) {
                        bld.append((char)buf[i]);
                    }
                }
            }
            if (bld.length() > 0) {
                // The message's obj is the StringBuilder itself, and nothing is posted after an
                // empty read.
                owner.handler.obtainMessage(0, bld).sendToTarget();
            }
            // The flag is checked after the transfers, so a stop still lets the current pass
            // finish.
            if (owner.stopping) {
                break;
            }
        }
        connection.releaseInterface(usbIf);
        connection.close();
    }
}
