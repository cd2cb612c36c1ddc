/*
 * Identifies a layout by its layout and event IDs from JSON, plus a place ID set locally.
 */
package lt.mirebex.market.models;

import com.google.gson.annotations.SerializedName;

public class EventLayout {


    @SerializedName("layout_id")
    private int mLayoutId;

    @SerializedName("event_id")
    private int mEventId;

    /**
     * This field has no SerializedName, so Gson uses the field name as its JSON key;
     * SectorsManager matches selections on this value.
     */
    private int mPlaceId;

    /**
     * Layout and event IDs stay at 0.
     */
    public EventLayout(int placeId) {
        this.mPlaceId = placeId;
    }

    public int getEventId() {
        return mEventId;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public int getPlaceId() {
        return mPlaceId;
    }
}
