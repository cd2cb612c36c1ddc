package com.evrovan.bluetooth.settings.ui;

/**
 * Handed in by the caller of SettingsDialog: gives the channel the command goes out on.
 */
public interface DataSender {
    Channel getChannel();
}
