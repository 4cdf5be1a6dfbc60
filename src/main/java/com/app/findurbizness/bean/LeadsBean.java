/*
 * Maps one received lead from JSON through the @SerializedName keys Gson reads. Apart from setId,
 * every member only returns what parsing stored, so once built the bean changes only in its id.
 */
package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A lead: an inquiry received by one of the user's businesses (services_request_api "data" array).
 */
public class LeadsBean {

    @SerializedName("id")
    private String id;

    // user id of the customer who asked
    @SerializedName("user_id")
    private String userId;

    @SerializedName("vendor_id")
    private String vendorId;

    @SerializedName("business_name")
    private String businessName;

    @SerializedName("sub_category_name")
    private String subCategoryName;

    @SerializedName("name")
    private String name;

    @SerializedName("mobile_display")
    private String mobileDisplay;

    // "yyyy-MM-dd HH:mm:ss"
    @SerializedName("inquiry_time")
    private String inquiryTime;

    // "D" for a direct inquiry
    @SerializedName("lead_type")
    private String leadType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public String getName() {
        return name;
    }

    public String getMobileDisplay() {
        return mobileDisplay;
    }

    /**
     * The time stays a string, so ordering or display formatting happens outside this bean.
     */
    public String getInquiryTime() {
        return inquiryTime;
    }

    /**
     * Returns the raw code unchanged. A response without lead_type gives null here, so a
     * comparison written as "D".equals(getLeadType()) yields false instead of throwing.
     */
    public String getLeadType() {
        return leadType;
    }
}
