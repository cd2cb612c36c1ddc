/*
 * A Gson wrapper for a JSON object whose shows array is read into a list of Show.
 */
package lt.mirebex.market.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Shows {

    @SerializedName("shows")
    private ArrayList<Show> mShowsList;

    public ArrayList<Show> getShows() {
        return this.mShowsList;
    }

}
