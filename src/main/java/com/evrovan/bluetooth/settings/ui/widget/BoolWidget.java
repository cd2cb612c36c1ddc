package com.evrovan.bluetooth.settings.ui.widget;

import android.content.Context;
import android.widget.CheckBox;

/**
 * Type 5: a CheckBox; the value is "1" when ticked, "0" when not.
 */
public class BoolWidget extends SettingWidget {
    public BoolWidget(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        CheckBox box = new CheckBox(context);
        box.setChecked("1".equals(shownValue()));
        view = box;
    }

    @Override
    public String getValue() {
        return ((CheckBox) view).isChecked() ? "1" : "0";
    }
}
