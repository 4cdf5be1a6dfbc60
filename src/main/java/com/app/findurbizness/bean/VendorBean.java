package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A business row of the home page "show_data" array and of the paged vendor list. A row whose
 * id is the str_loading text marks the loading cell.
 */
public class VendorBean {

    @SerializedName("id")
    private String id;

    @SerializedName("cover_photo")
    private String coverPhoto;

    @SerializedName("business_name")
    private String businessName;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("address")
    private String address;

    // float string, for example "3.5", or empty
    @SerializedName("avg_ratting")
    private String avgRatting;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getAvgRatting() {
        return avgRatting;
    }
}
