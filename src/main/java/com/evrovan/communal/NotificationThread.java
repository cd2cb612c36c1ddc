/*
 * Base thread that runs a ConnectionWorker and keeps status notifications for it. The constructor
 * sets up the tap intent and then calls the subclass hook onPrepare. run starts the worker, calls
 * onWork, installs a NotificationCallback on the worker, and waits for it to finish; it then
 * removes the foreground notice and both notifications whatever the outcome. Subclasses post
 * notices through notifyLegacy or showNotification, which share the tap intent and ticker text
 * held here.
 */
package com.evrovan.communal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evrovan.bluetooth.util.ResourceStrings;
import com.evrovan.communal.notification.NotificationHandler;
import com.evrovan.usb.connect.ATService;
import com.evrovan.usb.support.ForegroundNotifier;

public abstract class NotificationThread extends Thread {
    /**
     * Static, so every instance posts and cancels under the same two ids.
     */
    protected static int serviceNotifyId;
    protected static int alertNotifyId;
    public String tickerText;
    public String contentText;
    protected String subText;
    protected String contentTitle;
    protected NotificationManager notificationManager = null;
    protected Intent launchIntent = null;
    protected PendingIntent contentIntent = null;
    protected ConnectionWorker worker = null;
    public Context context = null;
    protected NotificationHandler notifier;
    protected int iconRes;
    protected int priority;

    /**
     * The worker must not be null, since initNotification reads its callbacks. onPrepare runs
     * inside this constructor, so subclass field initializers have not run yet.
     */
    public NotificationThread(Context context, ConnectionWorker worker) {
        this.context = context;
        this.worker = worker;
        this.notifier = new ForegroundNotifier(this);
        this.initNotification();
        this.onPrepare();
    }

    protected abstract void onPrepare();

    protected void notifyLegacy(String contextTitle, String contextText, int icon, boolean clearable, int notifty_Id) {
        long when = System.currentTimeMillis();

        Notification notification = new Notification();
        notification.icon = icon;
        notification.when = when;
        notification.setLatestEventInfo(context, contextTitle, contextText, contentIntent);

        // Non-clearable notices get both flags, so they survive clear-all and show as ongoing.
        if (!clearable) {
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }

        notification.tickerText = tickerText;
        // Posting with an id already in use replaces that notice.
        notificationManager.notify(notifty_Id, notification);
    }

    public abstract void onWork();

    protected void showNotification(String contextTitle, String contextText, int icon, boolean clearable, int notifty_Id) {
        long when = System.currentTimeMillis();

        Notification.Builder builder = new Notification.Builder(context);

        builder.setSmallIcon(icon);
        builder.setWhen(when);
        builder.setContentIntent(contentIntent);
        builder.setContentText(contextText);
        builder.setContentTitle(contextTitle);
        Notification notification = builder.build();

        if (!clearable) {
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }

        notification.tickerText = tickerText;
        notificationManager.notify(notifty_Id, notification);
    }

    @Override
    public void run() {
        try {
            // The worker is started before onWork, and its notify callback is set only after
            // onWork returns.
            this.worker.start();
            this.onWork();

            this.worker.setNotifyCallback(new NotificationCallback(this));

            this.worker.join();
        } catch (Exception e) {
            System.out.println(e.toString());
        } finally {
            // Runs on success and on any exception, so notices are removed once the worker ends.
            if (this.notifier != null && this.notifier instanceof ForegroundNotifier) {
                ((ForegroundNotifier) this.notifier).dismiss();
            }

            notificationManager.cancel(alertNotifyId);
            notificationManager.cancel(serviceNotifyId);
        }
    }

    public abstract void onStop();

    protected void initNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        launchIntent = new Intent(context, ATService.class);

        // With callbacks, the caller's notifyIntentCaller rewrites the intent that targets the USB
        // ATService. Without them, a website address from string resources is opened in the stock
        // browser, and any failure there leaves the service intent in place.
        if (worker.getCallbacks() != null) {
            launchIntent = worker.getCallbacks().notifyIntentCaller.buildIntent(launchIntent);
        } else {
            try {
                String url = ResourceStrings.getString(context, "gs_website");
                if (url != null) {
                    launchIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    launchIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                }
            } catch (Exception e) {
            }
        }

        // Request code 0 and flags 0 are passed, and both notify methods attach this one pending
        // intent.
        contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
    }
}
