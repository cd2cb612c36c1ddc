package com.evrovan.communal.notification;

/**
 * Keeps a notice for a NotificationThread; dismiss removes it.
 */
public interface NotificationHandler {
    void dismiss();
}
