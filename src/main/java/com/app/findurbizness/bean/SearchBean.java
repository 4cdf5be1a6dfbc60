package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A searchable tag with its category (get_tag_list_api "data" array). The id is the tag id.
 */
public class SearchBean {

    @SerializedName("id")
    private String id;

    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("tag_name")
    private String tagName;

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTagName() {
        return tagName;
    }
}
