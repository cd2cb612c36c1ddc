package com.evrovan.usbcontroller;

/**
 * Made by UsbConnectThread.start: waits until a USB device is attached, then has ConnectHandler
 * open it on the main thread, and ends.
 */
class ConnectWorker extends Thread {

    @Override
    public void run() {
        // Checks every 100 ms; stop() ends the wait without opening anything.
        while (true) {
            if (UsbConnectThread.hasConnectedDevice()) {
                UsbConnectThread.handler.sendEmptyMessage(ConnectHandler.OPEN);
                return;
            }
            if (UsbConnectThread.stopped) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
