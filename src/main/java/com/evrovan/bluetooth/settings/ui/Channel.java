package com.evrovan.bluetooth.settings.ui;

/**
 * Where a settings command is delivered (for the app, the Bluetooth link).
 */
public interface Channel {
    void send(String data);
}
