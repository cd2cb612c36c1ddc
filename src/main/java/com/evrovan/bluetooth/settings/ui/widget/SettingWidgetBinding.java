package com.evrovan.bluetooth.settings.ui.widget;

import android.view.View;

/**
 * What SettingsDialog keeps of a widget: its view, and the value the user left in it.
 */
public interface SettingWidgetBinding {
    String getValue();

    View getView();
}
