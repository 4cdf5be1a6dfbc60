/*
 * Holds one sent inquiry as Gson fills it from the JSON keys named in each @SerializedName. The
 * getters only read those fields back. setId is the one setter, so the id is the only value that
 * can be replaced after parsing.
 */
package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An inquiry the user sent to a business (services_sent_inquiry_api "data" array).
 */
public class InquiryISentBean {

    @SerializedName("id")
    private String id;

    /**
     * A key absent from the response leaves its field null, so readers of this and the other
     * strings must allow for null.
     */
    @SerializedName("vendor_id")
    private String vendorId;

    // user id of the business owner, the chat partner
    @SerializedName("to_id")
    private String toId;

    @SerializedName("business_name")
    private String businessName;

    @SerializedName("sub_category_name")
    private String subCategoryName;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("mobile_display")
    private String mobileDisplay;

    // "yyyy-MM-dd HH:mm:ss"
    @SerializedName("inquiry_time")
    private String inquiryTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVendorId() {
        return vendorId;
    }

    public String getToId() {
        return toId;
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

    public String getEmail() {
        return email;
    }

    public String getMobileDisplay() {
        return mobileDisplay;
    }

    /**
     * Returns the raw timestamp string; any parsing into a date is left to the caller.
     */
    public String getInquiryTime() {
        return inquiryTime;
    }
}
