/*
 * Holds one business photo parsed by Gson from JSON, keeping its id and photo URL behind read-only
 * getters.
 */
package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A photo of a business.
 */
public class VendorPhotoBean {

    @SerializedName("id")
    private String id;

    @SerializedName("photo_url")
    private String photoUrl;

    public String getId() {
        return id;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
