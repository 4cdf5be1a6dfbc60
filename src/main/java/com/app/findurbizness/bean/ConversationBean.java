package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One message of a conversation. Sorted newest first, since the list is drawn from the bottom.
 */
public class ConversationBean implements Comparable<ConversationBean> {

    // "sent" for a message of the current user
    @SerializedName("mesg_type")
    private String mesgType;

    @SerializedName("reply")
    private String reply;

    // "yyyy-MM-dd HH:mm:ss"
    @SerializedName("time")
    private String time;

    public String getMesgType() {
        return mesgType;
    }

    public String getReply() {
        return reply;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int compareTo(ConversationBean conversationBean) {
        return conversationBean.getTime().compareTo(time);
    }
}
