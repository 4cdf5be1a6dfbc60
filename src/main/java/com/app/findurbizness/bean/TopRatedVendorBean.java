package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A top rated business of the home page "top_rate_vedore" array.
 */
public class TopRatedVendorBean {

    @SerializedName("id")
    private String id;

    @SerializedName("cover_photo")
    private String coverPhoto;

    public String getId() {
        return id;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }
}
