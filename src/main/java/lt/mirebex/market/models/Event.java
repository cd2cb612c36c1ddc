/*
 * A Gson model for an event read from the JSON fields title, city, event_id and begins_on.
 */
package lt.mirebex.market.models;

import com.google.gson.annotations.SerializedName;

public class Event {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("city")
    private String mCity;
    @SerializedName("event_id")
    private int mEventId;
    @SerializedName("begins_on")
    private String mBeginsOn;

    /**
     * Adds the start value in parentheses; for example, title "Gala" and begins_on "Friday" give
     * "Gala (Friday)".
     */
    public String getTitle() {
        return mTitle + " (" + mBeginsOn + ")";
    }

    public int getEventId() {
        return mEventId;
    }

    @Override
    public String toString() {
        return getTitle();
    }
}
