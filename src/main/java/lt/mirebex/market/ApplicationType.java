/*
 * The app variants that AppType.APP_TYPE can select between.
 */
package lt.mirebex.market;

public enum ApplicationType {
    TM_CAM_SCAN,
    TM_SCAN,
    TM_SELF_SCAN,
    TM_SCAN_PDA
}
