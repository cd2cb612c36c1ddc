package com.evrovan.bluetooth.settings.model.item.entry;

/**
 * A setting whose value is a whole number between a minimum and a maximum (both included).
 */
public class NumericSettingItem extends SettingItem {
    private int minimum;
    private int maximum;

    public NumericSettingItem(int type, String title, String defaultValue, int minimum, int maximum) {
        super(type, title, defaultValue);
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }
}
