package com.evrovan.bluetooth.settings.ui.widget;

import android.content.Context;
import android.widget.ToggleButton;

/**
 * Type 1: a ToggleButton; the value is "1" when on, "0" when off.
 */
public class ToggleWidget extends SettingWidget {
    public ToggleWidget(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        ToggleButton toggle = new ToggleButton(context);
        toggle.setChecked("1".equals(shownValue()));
        view = toggle;
    }

    @Override
    public String getValue() {
        return ((ToggleButton) view).isChecked() ? "1" : "0";
    }
}
