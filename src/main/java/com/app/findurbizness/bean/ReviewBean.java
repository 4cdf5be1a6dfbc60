package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A review with its rating: of a business (review_rat_list_api) or written by the user
 * (my_review_list_api).
 */
public class ReviewBean {

    @SerializedName("id")
    private String id;

    @SerializedName("username")
    private String username;

    @SerializedName("review")
    private String review;

    // float string
    @SerializedName("rating")
    private String rating;

    // "yyyy-MM-dd HH:mm:ss"
    @SerializedName("date")
    private String date;

    // photo of the reviewer, in the reviews of a business
    @SerializedName("profile_photo_url")
    private String profilePhotoUrl;

    // photo in the reviews of the user
    @SerializedName("profile_photo")
    private String profilePhoto;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public String getReview() {
        return review;
    }

    public String getRating() {
        return rating;
    }

    public String getDate() {
        return date;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }
}
