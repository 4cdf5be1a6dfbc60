package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The messages with one user (conversation_list_api "data"). from_user is the current user and
 * to_user the other one; only their profile photos are read.
 */
public class ConversationParentBean {

    @SerializedName("from_user")
    private UserBean fromUser;

    @SerializedName("to_user")
    private UserBean toUser;

    @SerializedName("conversation_list")
    private List<ConversationBean> conversationList;

    public UserBean getFromUser() {
        return fromUser;
    }

    public UserBean getToUser() {
        return toUser;
    }

    public List<ConversationBean> getConversationList() {
        return conversationList;
    }
}
