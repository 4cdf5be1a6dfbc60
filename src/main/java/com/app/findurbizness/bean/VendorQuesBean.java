package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A question a business has answered, with its chosen answers.
 */
public class VendorQuesBean {

    @SerializedName("question_name")
    private String questionName;

    // comma separated ids of the chosen answers
    @SerializedName("answer_id")
    private String answerId;

    @SerializedName("answer_list")
    private List<VendorAnsBean> answerList;

    public String getQuestionName() {
        return questionName;
    }

    public String getAnswerId() {
        return answerId;
    }

    public List<VendorAnsBean> getAnswerList() {
        return answerList;
    }
}
