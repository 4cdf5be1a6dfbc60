package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A sub-category (service) of a business. Serializable, because the list is handed to the
 * request dialogs in a Bundle.
 */
public class SubCategoryBean implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("sub_category_name")
    private String subCategoryName;

    public String getId() {
        return id;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }
}
