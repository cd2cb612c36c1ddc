package com.evrovan;

/**
 * Told when the link to the device is open.
 */
public interface OnConnectedListener {
    void onConnected();
}
