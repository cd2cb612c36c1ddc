package com.evrovan;

/**
 * Gets the device's answers that name a value: a line "+NAME:VALUE" gives name and value.
 */
public interface OnReadDataReceive {
    void onReadDataReceive(String name, String value);
}
