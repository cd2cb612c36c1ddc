package com.evrovan.bluetooth.settings.ui.widget;

import android.content.Context;
import android.view.View;

/**
 * Base of the setting widgets. setValue and setDefaultValue come first; initView then builds the
 * view showing the value, or the default where there is no value.
 */
public abstract class SettingWidget implements SettingWidgetBinding {
    protected Context context;
    protected View view;
    protected String value;
    protected String defaultValue;

    public SettingWidget(Context context) {
        this.context = context;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * The value the view starts with.
     */
    protected String shownValue() {
        return value != null ? value : defaultValue;
    }

    public abstract void initView();

    @Override
    public View getView() {
        return view;
    }
}
