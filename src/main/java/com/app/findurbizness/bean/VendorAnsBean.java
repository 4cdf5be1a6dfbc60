package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A chosen answer of a business question.
 */
public class VendorAnsBean {

    @SerializedName("question_answer")
    private String questionAnswer;

    public String getQuestionAnswer() {
        return questionAnswer;
    }
}
