/*
 * Builds an alert dialog from a SettingsModel, with one titled input widget per setting item
 * stacked in a scrolling vertical layout. Widgets are kept in the same order as the model's items.
 * On submit, applyValues copies each widget's value back into the item at the same index, turns
 * the model into a command string, and sends it over the sender's channel.
 */
package com.evrovan.bluetooth.settings.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovan.bluetooth.settings.model.SettingsModel;
import com.evrovan.bluetooth.settings.model.item.entry.NumericSettingItem;
import com.evrovan.bluetooth.settings.model.item.entry.SelectableSettingItem;
import com.evrovan.bluetooth.settings.model.item.entry.SettingItem;
import com.evrovan.bluetooth.settings.ui.DataSender;
import com.evrovan.bluetooth.settings.ui.widget.BoolWidget;
import com.evrovan.bluetooth.settings.ui.widget.ChoiceWidget;
import com.evrovan.bluetooth.settings.ui.widget.ListWidget;
import com.evrovan.bluetooth.settings.ui.widget.RangeWidget;
import com.evrovan.bluetooth.settings.ui.widget.SettingWidget;
import com.evrovan.bluetooth.settings.ui.widget.SettingWidgetBinding;
import com.evrovan.bluetooth.settings.ui.widget.SpinnerWidget;
import com.evrovan.bluetooth.settings.ui.widget.TextWidget;
import com.evrovan.bluetooth.settings.ui.widget.ToggleWidget;
import com.evrovan.bluetooth.util.ResourceStrings;

import java.util.ArrayList;

public class SettingsDialog extends DialogBase {
    SettingsModel config;

    private DataSender sender;
    /**
     * Index i holds the widget for config.getItems().get(i), and applyValues depends on that
     * pairing.
     */
    private ArrayList<SettingWidgetBinding> widgets = new ArrayList<>();

    public SettingsDialog(Context context, DataSender sender, SettingsModel config) {
        super(context);
        this.sender = sender;
        this.config = config;
    }

    /**
     * Maps the item's type code to a widget and fills it with the item's current and default
     * values, plus its options for choice widgets over selectable items. initView runs only after
     * all of these are set.
     */
    private SettingWidgetBinding createWidget(SettingItem item) {
        SettingWidget w = null;

        // widget chosen by the item's type code
        switch (item.getType()) {
            case 0:
                w = new SpinnerWidget(context);
                break;

            case 1:
                w = new ToggleWidget(context);
                break;

            case 4:
                w = new TextWidget(context);
                break;

            case 5:
                w = new BoolWidget(context);
                break;

            case 6:
                w = new RangeWidget(context);
                break;

            case 3:
                ListWidget l = new ListWidget(context);
                // Type 3 expects a numeric item, whose minimum and maximum bound the list.
                NumericSettingItem ni = item instanceof NumericSettingItem ? (NumericSettingItem) item : null;
                l.setBounds(ni.getMinimum(), ni.getMaximum());
                w = l;
                break;
        }

        w.setValue(item.getValue());
        w.setDefaultValue(item.getDefaultValue());

        if (w instanceof ChoiceWidget && item instanceof SelectableSettingItem) {
            ((ChoiceWidget) w).setOptions(((SelectableSettingItem) item).getOptions());
        }

        w.initView();

        return w;
    }

    void applyValues(SettingsModel config) {
        for (int i = 0; i < widgets.size(); i++) {
            config.getItems().get(i).setValue(widgets.get(i).getValue());
        }

        // The command is built after every item has its new value, so it reflects the dialog's
        // edits.
        String cmd = config.getCommand().toString();
        sender.getChannel().send(cmd);
    }

    @Override
    protected void buildDialog(AlertDialog.Builder builder) {
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(config.getTitle());

        ScrollView sv = new ScrollView(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        sv.addView(root);

        // Each item adds a title label and then its widget, and its binding is appended to widgets
        // in the same order.
        for (SettingItem item : config.getItems()) {
            TextView prompt = new TextView(context);
            prompt.setText(item.getTitle());

            SettingWidgetBinding binding = createWidget(item);

            root.addView(prompt);
            root.addView(binding.getView());

            widgets.add(binding);
        }

        builder.setView(sv);
        // Button labels come from string resources looked up by name; the submit listener applies
        // and sends the values.
        builder.setPositiveButton(ResourceStrings.getString(context, "gs_submit"), new SubmitClickListener(this));
        builder.setNegativeButton(ResourceStrings.getString(context, "gs_cancel"), new CancelClickListener(this));
    }
}
