package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A business category of the home page "top_category" array, also cached as the full category
 * list. Sorted by name, ignoring case, for the "More categories" screen.
 */
public class CategoryBean implements Comparable<CategoryBean> {

    @SerializedName("id")
    private String id;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("category_icon")
    private String categoryIcon;

    // "Y" when the category is shown on the home page
    @SerializedName("display_home_page")
    private String displayHomePage;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public String getDisplayHomePage() {
        return displayHomePage;
    }

    @Override
    public int compareTo(CategoryBean categoryBean) {
        return categoryName.compareToIgnoreCase(categoryBean.getCategoryName());
    }
}
