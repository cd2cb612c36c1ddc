package com.evrovan;

import android.content.Intent;

/**
 * Shapes the intent a connection notification launches when tapped.
 */
public interface OnNotifyIntentCaller {
    /**
     * Gets the default launch intent and returns the one to launch.
     */
    Intent buildIntent(Intent intent);
}
