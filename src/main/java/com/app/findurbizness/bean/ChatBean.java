package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A chat thread (chat_list_api "data" array). The id is the user id of the other party.
 */
public class ChatBean {

    @SerializedName("id")
    private String id;

    @SerializedName("username")
    private String username;

    @SerializedName("last_message")
    private String lastMessage;

    // "yyyy-MM-dd HH:mm:ss"
    @SerializedName("time")
    private String time;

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

    public String getLastMessage() {
        return lastMessage;
    }

    public String getTime() {
        return time;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }
}
