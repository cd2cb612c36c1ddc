package com.evrovan.bluetooth.settings.model.item.entry;

/**
 * One setting: a type code (which widget shows it), a title and a text value, which starts at the
 * default.
 */
public class SettingItem {
    private int type;
    private String title;
    private String value;
    private String defaultValue;

    public SettingItem(int type, String title, String defaultValue) {
        this.type = type;
        this.title = title;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
