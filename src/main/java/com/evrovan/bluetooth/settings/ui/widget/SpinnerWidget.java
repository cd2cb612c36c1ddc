package com.evrovan.bluetooth.settings.ui.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Arrays;

/**
 * Type 0: a Spinner of the options; the value is the selected option.
 */
public class SpinnerWidget extends ChoiceWidget {
    public SpinnerWidget(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // A value that is not among the options leaves the first one selected.
        int index = Arrays.asList(options).indexOf(shownValue());
        if (index >= 0) {
            spinner.setSelection(index);
        }
        view = spinner;
    }

    @Override
    public String getValue() {
        return (String) ((Spinner) view).getSelectedItem();
    }
}
