/*
 * Hosts a single login fragment inside a shared content layout and sends back presses to a
 * double-tap exit helper.
 */
package lt.mirebex.market.login;

import android.support.v4.app.Fragment;

import lt.mirebex.market.R;
import lt.mirebex.market.common.BackStackDoubleTapExit;
import lt.mirebex.market.common.BaseSingleFragmentActivity;

public class LoginActivity extends BaseSingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.include_activity_content;
    }

    @Override
    public void onBackPressed() {
        // This does not call super, so the default back handling does not run here and the helper
        // decides what a back press does.
        BackStackDoubleTapExit.BackStackDoubleTapExit(this);
    }
}
