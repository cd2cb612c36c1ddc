/*
 * A Gson model of a show with a name, date, time, ID, seats taken and a 3D flag; it offers getters
 * only, so its values come from parsing.
 */
package lt.mirebex.market.models;

import com.google.gson.annotations.SerializedName;

public class Show {
    @SerializedName("name")
    private String mName;
    @SerializedName("date")
    private String mDate;
    @SerializedName("time")
    private String mTime;
    @SerializedName("id")
    private int mId;
    @SerializedName("seats_taken")
    private int mSeatsTaken;
    /**
     * The 3D flag is kept as the raw JSON string, not a boolean, so callers must compare it as
     * text.
     */
    @SerializedName("is_3d")
    private String mIs3d;

    public int getId() {
        return mId;
    }

    public String getIs3d() {
        return mIs3d;
    }

    public String getName() {
        return mName;
    }

    public String getDate() {
        return mDate;
    }

    public String getTime() {
        return mTime;
    }

    public int getSeatsTaken() {
        return mSeatsTaken;
    }
}
