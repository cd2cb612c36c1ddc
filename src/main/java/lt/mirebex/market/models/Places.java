package lt.mirebex.market.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A Gson wrapper for a JSON object whose places array is read into a list of EventPlace.
 */
public class Places {

    @SerializedName("places")
    private ArrayList<EventPlace> mPlaces;

    public ArrayList<EventPlace> getPlaces() {
        return this.mPlaces;
    }

}
