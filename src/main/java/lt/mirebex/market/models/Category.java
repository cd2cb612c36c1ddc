/*
 * A Gson model for a category that holds an order, a title, a numeric ID and a language code,
 * mapped from snake_case JSON keys. Its string form is the title, so anything that prints a
 * category shows its title.
 */
package lt.mirebex.market.models;

import com.google.gson.annotations.SerializedName;

public class Category {

    /**
     * Order is kept as a String, not a number, so sorting on it is textual: "10" comes before "2".
     */
    @SerializedName("order")
    private String mOrder;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("category_id")
    private Integer mCategoryId;
    @SerializedName("language_code")
    private String mLanguageCode;

    public Integer getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(Integer categoryId) {
        mCategoryId = categoryId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String toString() {
        return getTitle();
    }

    public String getOrder() {
        return mOrder;
    }

    public void setOrder(String order) {
        mOrder = order;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        mLanguageCode = languageCode;
    }
}
