package com.evrovan;

/**
 * Gets each line the device sends that is not an answer naming a value (e.g. a scanned code).
 */
public interface OnDataReceive {
    void onDataReceive(String data);
}
