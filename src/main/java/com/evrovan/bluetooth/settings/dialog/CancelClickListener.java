package com.evrovan.bluetooth.settings.dialog;

import android.content.DialogInterface;

/**
 * Cancel button of SettingsDialog: closes the dialog without applying or sending anything.
 */
class CancelClickListener implements DialogInterface.OnClickListener
{
    // Nothing of the owner is needed to cancel.
    CancelClickListener(SettingsDialog owner)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
