package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A YouTube link, sent as JSON in youtube_video.
 */
public class YoutubeBean {

    @SerializedName("video_url")
    private String videoUrl;

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
