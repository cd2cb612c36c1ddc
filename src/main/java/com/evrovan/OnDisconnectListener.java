package com.evrovan;

/**
 * Told when an open link to the device has ended.
 */
public interface OnDisconnectListener {
    void onDisconnect();
}
