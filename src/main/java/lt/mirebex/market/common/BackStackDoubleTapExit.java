package lt.mirebex.market.common;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import lt.mirebex.market.R;

/**
 * Back handling shared by the activities: a second press on the same activity within
 * EXIT_INTERVAL_MS of the first finishes it, a single press only says so.
 */
public class BackStackDoubleTapExit {

    private static final long EXIT_INTERVAL_MS = 2000;

    private static WeakReference<Activity> sLastActivity = new WeakReference<>(null);
    private static long sLastBackPressTime = 0;

    public static void BackStackDoubleTapExit(Activity activity) {
        long now = SystemClock.uptimeMillis();

        if (sLastActivity.get() == activity && now - sLastBackPressTime < EXIT_INTERVAL_MS) {
            sLastActivity = new WeakReference<>(null);
            activity.finish();
        } else {
            sLastActivity = new WeakReference<>(activity);
            sLastBackPressTime = now;
            Toast.makeText(activity, R.string.back_press_exit, Toast.LENGTH_SHORT).show();
        }
    }
}
