/*
 * Hosts one fragment built from an optional show id extra and routes hardware key input to an
 * OnScanInterface listener once one is registered. While a listener is set, volume keys trigger
 * onVolumeButtonClicked and every other key except back is reported as a scan; without one, keys
 * get the default handling. Back presses go through BackStackDoubleTapExit.
 */
package lt.mirebex.market.check_ticket;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import lt.mirebex.market.OnScanInterface;
import lt.mirebex.market.common.BackStackDoubleTapExit;
import lt.mirebex.market.common.BaseSingleFragmentActivity;

/**
 * ShowTicketCheckActivity is a container for the ShowTicketCheckFragment fragment
 * and forwards key events to the registered scan listener.
 */

public class ShowTicketCheckActivity extends BaseSingleFragmentActivity {
    /**
     * Null until setOnScanListener is called; both key handlers test it before anything else.
     */
    private OnScanInterface mOnScanListener;

    @Override
    protected Fragment createFragment() {

        // Stays 0 when the intent lacks the extra.
        int showId = 0;

        if (getIntent().hasExtra(ShowTicketCheckFragment.ARG_SHOW_ID)) {
            showId = getIntent().getExtras().getInt(ShowTicketCheckFragment.ARG_SHOW_ID, 0);
        }

        return ShowTicketCheckFragment.newInstance(showId);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        // dispatchKeyEvent runs before onKeyDown, so volume keys are consumed here and never reach
        // onKeyDown as scans.
        if (mOnScanListener != null && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            mOnScanListener.onVolumeButtonClicked();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mOnScanListener != null && keyCode != KeyEvent.KEYCODE_BACK) {
            // The listener receives the numeric key code as text, not a character, e.g. key code 8
            // arrives as "8".
            mOnScanListener.onScanned(String.valueOf(keyCode));
            return true;
        } else {
            // Back, and every key while no listener is set, get the usual handling, so back
            // reaches onBackPressed.
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Passing null restores the default key handling.
     */
    public void setOnScanListener(OnScanInterface listener) {
        mOnScanListener = listener;
    }

    @Override
    public void onBackPressed() {
        BackStackDoubleTapExit.BackStackDoubleTapExit(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
