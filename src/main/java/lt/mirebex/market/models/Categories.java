package lt.mirebex.market.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wraps a JSON "categories" array; getCategories is null if the key is absent.
 */
public class Categories {

    @SerializedName("categories")
    private ArrayList<Category> mCategories;

    public ArrayList<Category> getCategories() {
        return this.mCategories;
    }

}
