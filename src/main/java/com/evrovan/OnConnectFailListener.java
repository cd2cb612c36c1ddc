package com.evrovan;

/**
 * Told when the link to the device could not be opened (after the last attempt).
 */
public interface OnConnectFailListener {
    void onConnectFail();
}
