package com.evrovan.bluetooth.settings.ui.widget;

import android.content.Context;

/**
 * A widget whose value is one of a list of options (the option's text).
 */
public abstract class ChoiceWidget extends SettingWidget {
    protected String[] options;

    public ChoiceWidget(Context context) {
        super(context);
    }

    public void setOptions(String[] options) {
        this.options = options;
    }
}
