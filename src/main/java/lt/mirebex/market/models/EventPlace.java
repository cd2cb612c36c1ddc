/*
 * A Gson model that pairs a place ID, read from the JSON key id, with its event ID.
 */
package lt.mirebex.market.models;

import com.google.gson.annotations.SerializedName;

public class EventPlace {
    @SerializedName("id")
    private int mPlaceId;

    @SerializedName("event_id")
    private int mEventId;

    public int getEventId() {
        return mEventId;
    }

    public int getPlaceId() {
        return mPlaceId;
    }
}
