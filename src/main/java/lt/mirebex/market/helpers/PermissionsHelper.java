/*
 * Holds a single integer constant used as the code for a camera permission action.
 */
package lt.mirebex.market.helpers;

public class PermissionsHelper {

    public static final int PERMISSION_ACTION_CAMERA = 1;

}
