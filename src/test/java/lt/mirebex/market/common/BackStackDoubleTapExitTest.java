/*
 * Checks the double-tap exit on the login screen: the first back press shows the exit toast and
 * stays, a press 3 s later counts as a new first press, and only a second press soon after
 * finishes the activity.
 */
package lt.mirebex.market.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import lt.mirebex.market.R;
import lt.mirebex.market.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackStackDoubleTapExitTest {
    @Test
    public void aSecondBackSoonAfterTheFirstLeavesASingleOneOnlySaysSo() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.back_press_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Three seconds of fake time let the first press lapse, so the next press starts over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
