/*
 * Runs a NotificationThread subclass around a fake ConnectionWorker and checks through the
 * notification manager shadow that the notifications last only as long as the worker. Link waits
 * until notifyCallback is set, reports "connected", then blocks until cancel releases it. The test
 * polls notification 1 until its text reads "connected" instead of the initial "connecting". It
 * then expects two notifications, stops the thread, joins it and expects none.
 */
package com.evrovan.communal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class NotificationThreadTest {
    /** Reports "connected" through its notify callback, then runs until cancelled. */
    static class Link extends ConnectionWorker {
        /**
         * The latch holds run open until cancel counts it down, so the worker stays alive for as
         * long as the test needs.
         */
        final CountDownLatch open = new CountDownLatch(1);

        Link(Context context) {
            super(context, null);
        }

        @Override
        public void run() {
            try {
                // notifyCallback is set outside this class, possibly after run has started, so the
                // worker polls every 10 ms until it is there.
                while (notifyCallback == null) {
                    Thread.sleep(10);
                }
                notifyCallback.onNotify("connected");
                open.await();
            } catch (InterruptedException e) {
            }
        }

        @Override
        public boolean cancel() {
            // Releasing the latch lets run return, which ends the worker.
            open.countDown();
            return true;
        }
    }

    static class LinkNotifications extends NotificationThread {
        LinkNotifications(Context context, ConnectionWorker worker) {
            super(context, worker);
        }

        @Override
        protected void onPrepare() {
            // The test reads the service notification by id 1, and the two ids differ so that two
            // separate notifications are shown.
            serviceNotifyId = 1;
            alertNotifyId = 2;
            contentTitle = "Scanner";
            iconRes = android.R.drawable.stat_sys_data_bluetooth;
        }

        @Override
        public void onWork() {
            // Notification 1 starts with "connecting" text. Notification 2 is a second, separate
            // one, which is why two are counted later.
            showNotification(contentTitle, "connecting", iconRes, false, serviceNotifyId);
            showNotification(contentTitle, "scanner found", iconRes, true, alertNotifyId);
        }

        @Override
        public void onStop() {
            // Stopping cancels the worker, which releases Link's latch.
            worker.cancel();
        }
    }

    @Test
    public void notificationsLastAsLongAsTheWorker() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager shown = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationThread thread = new LinkNotifications(app, new Link(app));
        thread.start();
        String text = null;
        // The test polls up to 500 × 10 ms = 5 s for the worker's "connected" report to replace
        // the text of notification 1.
        for (int i = 0; i < 500 && !"connected".equals(text); i++) {
            Thread.sleep(10);
            Notification service = shown.getNotification(1);
            // A notification not yet posted gives null and the polling goes on. Otherwise its
            // EXTRA_TEXT is compared.
            text = service == null ? null : String.valueOf(service.extras.get(Notification.EXTRA_TEXT));
        }
        assertEquals("connected", text);
        assertEquals(2, shown.size());
        // onStop is called from the test thread. join waits up to 5 s for the thread to end before
        // the test expects every notification to be gone.
        thread.onStop();
        thread.join(5000);
        assertEquals(0, shown.size());
    }
}
