/*
 * A Gson model of a sector with an ID, a layout ID and a title; its string form is the title.
 */
package lt.mirebex.market.models;

import com.google.gson.annotations.SerializedName;

public class Sector {

    @SerializedName("id")
    private int mId;

    /**
     * Uses the same JSON key, layout_id, as the layout ID in EventLayout.
     */
    @SerializedName("layout_id")
    private int mLayoutId;

    @SerializedName("title")
    private String mTitle;

    public String getTitle() {
        return this.mTitle;
    }

    public int getId() {
        return this.mId;
    }

    public int getLayoutId() {
        return this.mLayoutId;
    }

    @Override
    public String toString() {
        return getTitle();
    }
}
