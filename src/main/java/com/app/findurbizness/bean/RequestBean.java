/*
 * Holds one requested service as Gson maps it from the keys in each @SerializedName. All fields
 * are strings left as sent, and setId is the only setter.
 */
package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A service the user requested (request_list_api "data" array).
 */
public class RequestBean {

    @SerializedName("id")
    private String id;

    @SerializedName("business_name")
    private String businessName;

    @SerializedName("sub_cate_name")
    private String subCateName;

    @SerializedName("name")
    private String name;

    // "N" while the review is pending
    @SerializedName("review_submited")
    private String reviewSubmited;

    // "yyyy-MM-dd HH:mm:ss"
    @SerializedName("created_on")
    private String createdOn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getSubCateName() {
        return subCateName;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the flag as sent. A missing review_submited key yields null, which matches neither
     * "N" nor any other value.
     */
    public String getReviewSubmited() {
        return reviewSubmited;
    }

    public String getCreatedOn() {
        return createdOn;
    }
}
