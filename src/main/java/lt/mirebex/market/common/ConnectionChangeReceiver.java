package lt.mirebex.market.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ConnectionChangeReceiver class is responsible for checking whether the device
 * is connected to any network or the Internet when a broadcast is received.
 */

public class ConnectionChangeReceiver extends BroadcastReceiver {
    /**
     * Runs for every broadcast this receiver gets. The intent's contents are ignored and
     * connectivity is checked again from the context.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkStateUtils.checkIfDeviceIsConnected(context);
    }
}
