/*
 * Shows a setting as an editable text field filled with the shown value, and returns the text the
 * user left.
 */
package com.evrovan.bluetooth.settings.ui.widget;

import android.content.Context;
import android.widget.EditText;

/**
 * Type 4: an EditText; the value is its text.
 */
public class TextWidget extends SettingWidget {
    public TextWidget(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        EditText edit = new EditText(context);
        edit.setText(shownValue());
        view = edit;
    }

    @Override
    public String getValue() {
        // Any text comes back, even empty.
        return ((EditText) view).getText().toString();
    }
}
