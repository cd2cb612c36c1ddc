/*
 * A callback for a screen that reacts to a scanned barcode string and to a volume button press.
 */
package lt.mirebex.market;

public interface OnScanInterface {
    void onScanned(String barcode);

    void onVolumeButtonClicked();
}
