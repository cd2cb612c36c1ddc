/*
 * Handles the dialog's submit button: writes the widget values into the owning dialog's model,
 * sends the command, then cancels the dialog.
 */
package com.evrovan.bluetooth.settings.dialog;

import android.content.DialogInterface;

class SubmitClickListener implements DialogInterface.OnClickListener
{
    final SettingsDialog owner;

    SubmitClickListener(SettingsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.owner.applyValues(this.owner.config);
        dialog.cancel();
    }
}
