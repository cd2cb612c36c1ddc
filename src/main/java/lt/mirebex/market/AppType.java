/*
 * A global setting naming which ApplicationType this build runs as, with the PDA scanner as the
 * default.
 */
package lt.mirebex.market;

public class AppType {
    public static ApplicationType APP_TYPE = ApplicationType.TM_SCAN_PDA;
}
