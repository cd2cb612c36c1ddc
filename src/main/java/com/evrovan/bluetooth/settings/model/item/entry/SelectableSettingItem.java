package com.evrovan.bluetooth.settings.model.item.entry;

/**
 * A setting whose value is one of its options (the option's text).
 */
public class SelectableSettingItem extends SettingItem {
    private String[] options;

    public SelectableSettingItem(int type, String title, String defaultValue, String[] options) {
        super(type, title, defaultValue);
        this.options = options;
    }

    public String[] getOptions() {
        return options;
    }
}
