package com.evrovan.usb.support;

import android.app.Service;

import com.evrovan.communal.NotificationThread;
import com.evrovan.communal.notification.NotificationHandler;

/**
 * The notice of a NotificationThread run by a service: the service may keep its notification in
 * the foreground while the worker runs, and dismiss takes it out, so that the thread can cancel it.
 */
public class ForegroundNotifier implements NotificationHandler {
    private final NotificationThread thread;

    public ForegroundNotifier(NotificationThread thread) {
        this.thread = thread;
    }

    /**
     * Removes the foreground notice; does nothing when the thread's context is not a service.
     */
    @Override
    public void dismiss() {
        if (thread.context instanceof Service) {
            ((Service)thread.context).stopForeground(true);
        }
    }
}
