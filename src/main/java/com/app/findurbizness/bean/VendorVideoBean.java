/*
 * Holds one business video parsed by Gson, keeping its id and video_url string behind read-only
 * getters.
 */
package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A YouTube video of a business.
 */
public class VendorVideoBean {

    @SerializedName("id")
    private String id;

    @SerializedName("video_url")
    private String videoUrl;

    public String getId() {
        return id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
