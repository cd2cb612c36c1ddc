package com.evrovan.bluetooth.settings.model;

import com.evrovan.bluetooth.settings.model.item.entry.SettingItem;

import java.util.ArrayList;

/**
 * A titled group of setting items and the command that carries their values to the device.
 */
public class SettingsModel {
    private String title;
    private ArrayList<SettingItem> items;
    private SettingsCommand command;

    /**
     * commandName is the NAME of the AT+NAME=VALUE line; the items keep their order.
     */
    public SettingsModel(String title, String commandName, ArrayList<SettingItem> items) {
        this.title = title;
        this.items = items;
        this.command = new SettingsCommand(commandName, items);
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<SettingItem> getItems() {
        return items;
    }

    public SettingsCommand getCommand() {
        return command;
    }
}
