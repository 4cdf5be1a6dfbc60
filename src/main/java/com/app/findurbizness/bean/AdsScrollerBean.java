package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An ad banner shown by AdsScrollerAdapter.
 */
public class AdsScrollerBean {

    @SerializedName("cover_photo")
    private String coverPhoto;

    public String getCoverPhoto() {
        return coverPhoto;
    }
}
