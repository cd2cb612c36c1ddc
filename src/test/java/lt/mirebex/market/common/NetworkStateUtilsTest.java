/*
 * Checks that losing connectivity opens NetworkUnavailableActivity once, that the screen closes
 * only when its button is pressed with a network back, and that the login screen behind it gets a
 * new fragment on resume. connectivityChanges sets the shadow's active network, sends
 * CONNECTIVITY_ACTION and idles the main looper so receivers run before the assertions.
 */
package lt.mirebex.market.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;

import lt.mirebex.market.R;
import lt.mirebex.market.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void connectivityChanges(NetworkInfo network) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineOpensTheNoNetworkScreenAndTheScreenBehindReloadsOnceBack() {
        ActivityController<LoginActivity> behind = Robolectric.buildActivity(LoginActivity.class).setup();
        Fragment before = behind.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // A null active network counts as offline.
        connectivityChanges(null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NetworkUnavailableActivity.class.getName(), started.getComponent().getClassName());
        // a second change while the screen is open does not open another
        connectivityChanges(null);
        // getNextStartedActivity already consumed the first intent, so null here means no second
        // start.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        behind.pause();
        NetworkUnavailableActivity screen = Robolectric.buildActivity(NetworkUnavailableActivity.class, started).setup().get();
        screen.findViewById(R.id.button_check_connection).performClick();
        // With no network the button leaves the screen open.
        assertFalse(screen.isFinishing());

        // A connected WiFi network is the change that brings the network back.
        connectivityChanges(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen.findViewById(R.id.button_check_connection).performClick();
        assertTrue(screen.isFinishing());

        // Resuming the screen behind reloads it: the fragment is replaced and the static flag ends
        // false.
        behind.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, behind.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertFalse(NetworkStateUtils.sShouldInflateFragment);
    }
}
