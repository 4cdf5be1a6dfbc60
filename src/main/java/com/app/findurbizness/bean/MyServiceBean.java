package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A business listed by the user (list_service_api) or a service the user used (used_service_api).
 * A row whose id is the str_loading text marks the loading cell.
 */
public class MyServiceBean {

    @SerializedName("id")
    private String id;

    @SerializedName("vendor_id")
    private String vendorId;

    @SerializedName("business_name")
    private String businessName;

    @SerializedName("image_icone")
    private String imageIcone;

    // "Paid" when the business is highlighted
    @SerializedName("plan_status")
    private String planStatus;

    @SerializedName("sub_cate_name")
    private String subCateName;

    @SerializedName("sub_category_id")
    private String subCategoryId;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    // "N" while the review is pending
    @SerializedName("review_submited")
    private String reviewSubmited;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVendorId() {
        return vendorId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getImageIcone() {
        return imageIcone;
    }

    public String getPlanStatus() {
        return planStatus;
    }

    public void setPlanStatus(String planStatus) {
        this.planStatus = planStatus;
    }

    public String getSubCateName() {
        return subCateName;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getReviewSubmited() {
        return reviewSubmited;
    }

    public void setReviewSubmited(String reviewSubmited) {
        this.reviewSubmited = reviewSubmited;
    }
}
