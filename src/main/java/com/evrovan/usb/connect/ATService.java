package com.evrovan.usb.connect;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The USB side's service; NotificationThread's notification names it in its launch intent.
 */
public class ATService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
