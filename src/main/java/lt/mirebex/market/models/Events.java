/*
 * A Gson wrapper for a JSON object whose events array is read into a list of Event.
 */
package lt.mirebex.market.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Events {

    @SerializedName("events")
    private ArrayList<Event> mEvents;

    public ArrayList<Event> getEvents() {
        return this.mEvents;
    }

}
