package lt.mirebex.market.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A Gson wrapper for a JSON object whose sectors array is read into a list of Sector.
 */
public class Sectors {

    @SerializedName("sectors")
    private ArrayList<Sector> mSectors;

    public ArrayList<Sector> getSectors() {
        return this.mSectors;
    }

}
