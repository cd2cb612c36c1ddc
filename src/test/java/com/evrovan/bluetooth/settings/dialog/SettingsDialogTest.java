/*
 * Builds a six-item SettingsModel, shows a SettingsDialog for it with a DataSender whose channel
 * records each string sent, and works the dialog's widgets directly. The positive button is
 * expected to write each widget's value back into the model and send one command built from the
 * code and the values in item order. The negative button is expected to send nothing and leave the
 * model unchanged.
 */
package com.evrovan.bluetooth.settings.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.evrovan.bluetooth.settings.model.SettingsModel;
import com.evrovan.bluetooth.settings.model.item.entry.NumericSettingItem;
import com.evrovan.bluetooth.settings.model.item.entry.SelectableSettingItem;
import com.evrovan.bluetooth.settings.model.item.entry.SettingItem;
import com.evrovan.bluetooth.settings.ui.Channel;
import com.evrovan.bluetooth.settings.ui.DataSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {
    private final ArrayList<String> sent = new ArrayList<String>();
    private SettingsModel model;
    private AlertDialog dialog;
    private ViewGroup root;

    @Before
    public void show() {
        // Item order sets the order of the widgets and of the values in the command. Going by the
        // casts in the first test, the items get a Spinner, ToggleButton, EditText, CheckBox,
        // SeekBar and Spinner in that order.
        model = new SettingsModel("Scanner", "CFG", new ArrayList<SettingItem>(Arrays.asList(
                new SelectableSettingItem(0, "Mode", "B", new String[]{"A", "B", "C"}),
                new SettingItem(1, "Beep", "0"),
                new SettingItem(4, "Name", "gate"),
                new SettingItem(5, "Light", "1"),
                new SettingItem(6, "Volume", "10"),
                new NumericSettingItem(3, "Delay", "5", 2, 9))));
        DataSender sender = new DataSender() {
            @Override
            public Channel getChannel() {
                return new Channel() {
                    @Override
                    public void send(String data) {
                        sent.add(data);
                    }
                };
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SettingsDialog(activity, sender, model).show();
        // The latest alert dialog is the one shown on the line above.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first child of the dialog's custom view is the container holding the title and
        // widget pairs indexed below.
        root = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
    }

    /** The dialog's buttons post their click to the main looper. */
    private void click(int which) {
        dialog.getButton(which).performClick();
        // The click is only posted, so idling the main looper runs it before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void submitWritesViewValuesAndSendsCommand() {
        // The positive button's label is asserted as the literal text the dialog sets.
        assertEquals("Patvirtinti", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // children: title, widget, title, widget, ...
        ((Spinner) root.getChildAt(1)).setSelection(2);
        ((ToggleButton) root.getChildAt(3)).setChecked(true);
        ((EditText) root.getChildAt(5)).setText("north");
        ((CheckBox) root.getChildAt(7)).setChecked(false);
        ((SeekBar) root.getChildAt(9)).setProgress(42);
        ((Spinner) root.getChildAt(11)).setSelection(5);

        click(DialogInterface.BUTTON_POSITIVE);

        // Each value comes from its widget: Spinner index 2 of {A,B,C} gives C, the checked toggle
        // gives 1, the text gives north, the unchecked box gives 0, and the seek bar gives 42. The
        // numeric Spinner at index 5, over the range 2 to 9, gives 2+5=7. These are joined by
        // commas after AT+CFG= and end in CRLF.
        assertEquals(Arrays.asList("AT+CFG=C,1,north,0,42,7\r\n"), sent);
        // The submitted value is also written back into the model item.
        assertEquals("7", model.getItems().get(5).getValue());
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void cancelSendsNothing() {
        ((EditText) root.getChildAt(5)).setText("north");
        // The text edited before cancelling is checked below to show it was not written back.
        click(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(0, sent.size());
        // The model keeps its initial value, and nothing was sent.
        assertEquals("gate", model.getItems().get(2).getValue());
        assertEquals(false, dialog.isShowing());
    }
}
