package lt.mirebex.market.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection state shared by the screens. The flags are static, so every activity sees the same
 * state.
 */
public class NetworkStateUtils {

    public static boolean sIsConnected = true;
    /**
     * True while NetworkUnavailableActivity is open, so it is opened only once.
     */
    public static boolean sIsConnectionBeingHandled = false;
    /**
     * Set when the connection is back; the screen behind puts a fresh fragment in place.
     */
    public static boolean sShouldInflateFragment = false;

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    public static void checkIfDeviceIsConnected(Context context) {
        sIsConnected = isConnected(context);

        if (!sIsConnected && !sIsConnectionBeingHandled) {
            sIsConnectionBeingHandled = true;

            Intent intent = new Intent(context, NetworkUnavailableActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
