/*
 * Shows a two-state setting as a checkable button and reports its state as "1" or "0";
 * ToggleWidget swaps the button kind through createButton.
 */
package com.evrovan.bluetooth.settings.ui.widget;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Type 5: a CheckBox; the value is "1" when ticked, "0" when not.
 */
public class BoolWidget extends SettingWidget {
    public BoolWidget(Context context) {
        super(context);
    }

    protected CompoundButton createButton() {
        return new CheckBox(context);
    }

    @Override
    public void initView() {
        CompoundButton button = createButton();
        // Only the exact text "1" ticks it; "0", "true" or null stay unticked.
        button.setChecked("1".equals(shownValue()));
        view = button;
    }

    @Override
    public String getValue() {
        return ((CompoundButton) view).isChecked() ? "1" : "0";
    }
}
