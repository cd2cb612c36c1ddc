package com.evrovan.bluetooth.settings.ui.widget;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

/**
 * Type 1: a ToggleButton; the value is "1" when on, "0" when off.
 */
public class ToggleWidget extends BoolWidget {
    public ToggleWidget(Context context) {
        super(context);
    }

    @Override
    protected CompoundButton createButton() {
        return new ToggleButton(context);
    }
}
