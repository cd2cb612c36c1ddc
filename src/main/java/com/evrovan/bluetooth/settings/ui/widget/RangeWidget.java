package com.evrovan.bluetooth.settings.ui.widget;

import android.content.Context;
import android.widget.SeekBar;

/**
 * Type 6: a SeekBar from 0 to 100 (SettingsDialog gives it no bounds); the value is its position.
 */
public class RangeWidget extends SettingWidget {
    public RangeWidget(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        SeekBar bar = new SeekBar(context);
        bar.setMax(100);
        bar.setProgress(Integer.parseInt(shownValue()));
        view = bar;
    }

    @Override
    public String getValue() {
        return String.valueOf(((SeekBar) view).getProgress());
    }
}
