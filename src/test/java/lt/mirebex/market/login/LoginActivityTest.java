/*
 * Drives the login form against the test server: a correct password ends with the activity
 * finishing, ShowsListActivity started and a non-empty KEY_HASH in default preferences, and a
 * wrong one with the general error toast, no finish and no hash. setUp calls rootUrl so the server
 * runs before the activity exists.
 */
package lt.mirebex.market.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import lt.mirebex.market.AppTestSupport;
import lt.mirebex.market.R;
import lt.mirebex.market.shows_list.ShowsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.rootUrl();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String password) {
        ((EditText) activity.findViewById(R.id.editText_email)).setText(AppTestSupport.EMAIL);
        ((EditText) activity.findViewById(R.id.editText_password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
    }

    @Test
    public void loginKeepsTheHashAndOpensTheShowsList() throws Exception {
        logIn(AppTestSupport.PASSWORD);
        // The login answer arrives on another thread, so finishing is awaited rather than checked
        // at once.
        AppTestSupport.await(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowsListActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getString("KEY_HASH", "").isEmpty());
    }

    @Test
    public void refusedLoginShowsAnErrorAndStays() throws Exception {
        logIn("wrong");
        // The refusal also arrives asynchronously; any toast ends the wait and its text is checked
        // next.
        AppTestSupport.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.error_general), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The default of "" makes a hash that was never stored read as empty.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getString("KEY_HASH", "").isEmpty());
    }
}
