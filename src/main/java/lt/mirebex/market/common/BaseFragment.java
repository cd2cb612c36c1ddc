package lt.mirebex.market.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import lt.mirebex.market.R;

/**
 * BaseFragment class that verifies permissions on Android's API level 23 and above.
 */

public class BaseFragment extends Fragment {
    /**
     * Subclasses that would like to call verifyPermissionAndStartAction() method must override this function.
     */
    protected void executeAction(int callerID) {
    }

    /**
     * callerID is also the permission request code, so the grant result can be matched back to the
     * action that asked for it.
     */
    protected void verifyPermissionAndStartAction(int stringResourceID, final String permission, final int callerID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // executeAction runs right away only when the permission is already granted. Otherwise
            // it runs only if result handling calls it after the user answers.
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                    // Suggest a reason to provide permission after which explicitly request permission.
                    suggestToProvidePermission(stringResourceID, permission, callerID);
                } else {
                    // No rationale needed, explicitly request permission.
                    requestPermission(permission, callerID);
                }
            } else {
                // A user has already provided explicit permission, proceed with your action that requires permission.
                executeAction(callerID);
            }
            // For versions lower than Android 6 there's no need to check and verify permissions, just perform your action that requires permission.
        } else {
            executeAction(callerID);
        }
    }

    protected void suggestToProvidePermission(int stringResourceID, final String permission, final int callerID) {

        // The dialog has only a positive button. Dismissing it another way never requests the
        // permission.
        new AlertDialog.Builder(getContext())
                .setMessage(stringResourceID)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(permission, callerID);
                    }
                })
                .show();
    }

    /**
     * This method is used to explicitly request permission.
     */
    protected void requestPermission(final String permission, final int callerID) {
        // Requested through the activity, so the grant result is delivered to the activity's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, callerID);
    }
}
