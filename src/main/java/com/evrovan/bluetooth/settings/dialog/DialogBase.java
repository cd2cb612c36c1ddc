package com.evrovan.bluetooth.settings.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Base of the settings dialogs: a subclass fills an AlertDialog.Builder, show() builds and shows it.
 */
public abstract class DialogBase {
    protected Context context;

    public DialogBase(Context context) {
        this.context = context;
    }

    protected abstract void buildDialog(AlertDialog.Builder builder);

    /**
     * Builds the dialog through buildDialog and shows it.
     */
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        buildDialog(builder);
        builder.create().show();
    }
}
