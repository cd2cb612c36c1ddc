package com.evrovan.communal;

/**
 * A ConnectionWorker's notify callback: the text the worker reports shows in its
 * NotificationThread's ongoing notification.
 */
public class NotificationCallback {
    private final NotificationThread thread;

    public NotificationCallback(NotificationThread thread) {
        this.thread = thread;
    }

    public void onNotify(String text) {
        thread.contentText = text;
        thread.showNotification(thread.contentTitle, text, thread.iconRes, false,
                NotificationThread.serviceNotifyId);
    }
}
