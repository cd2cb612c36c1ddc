package com.evrovan.bluetooth.settings.ui.widget;

import android.content.Context;

/**
 * Type 3: a Spinner of the whole numbers from min to max; the value is the selected number.
 */
public class ListWidget extends SpinnerWidget {
    public ListWidget(Context context) {
        super(context);
    }

    public void setBounds(int min, int max) {
        options = new String[max - min + 1];
        for (int i = 0; i < options.length; i++) {
            options[i] = String.valueOf(min + i);
        }
    }
}
