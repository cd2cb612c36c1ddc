package com.evrovan.bluetooth.settings.model;

import com.evrovan.bluetooth.settings.model.item.entry.SettingItem;

import java.util.List;

/**
 * The command of a SettingsModel. toString() builds the line from the items' current values:
 * "AT+NAME=VALUE1,VALUE2,...\r\n", values in item order.
 */
public class SettingsCommand {
    private String name;
    private List<SettingItem> items;

    public SettingsCommand(String name, List<SettingItem> items) {
        this.name = name;
        this.items = items;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AT+").append(name).append('=');
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(items.get(i).getValue());
        }
        return sb.append("\r\n").toString();
    }
}
