/*
 * Shows a no-network screen whose button closes it only when NetworkStateUtils already reports a
 * connection, resetting two of that class's static flags before finishing. Back is routed through
 * BackStackDoubleTapExit.
 */
package lt.mirebex.market.common;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import lt.mirebex.market.R;

/**
 * NetworkUnavailableActivity class is displayed if a device is not connected
 * to the Internet or there's no network available.
 */

public class NetworkUnavailableActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.include_activity_no_network);

        ActionBar actionBar = getActionBar();

        // getActionBar can return null, depending on the theme.
        if (actionBar != null) {
            actionBar.hide();
        }

        final Button buttonCheckConnection = (Button) findViewById(R.id.button_check_connection);
        buttonCheckConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does no network check of its own; it reads the shared flag, so
                // pressing it while the flag is false does nothing.
                if (NetworkStateUtils.sIsConnected) {
                    // These statics are shared with NetworkStateUtils and are set before finish so
                    // that code reading them afterwards sees the new values.
                    NetworkStateUtils.sIsConnectionBeingHandled = false;
                    NetworkStateUtils.sShouldInflateFragment = true;
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        BackStackDoubleTapExit.BackStackDoubleTapExit(this);
    }
}
