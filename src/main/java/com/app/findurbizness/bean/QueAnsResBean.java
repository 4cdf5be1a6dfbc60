package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A question id and its chosen answer ids, sent as JSON in question_arr.
 */
public class QueAnsResBean {

    @SerializedName("question_id")
    private String question_id;

    // comma separated answer ids
    @SerializedName("answer_id")
    private String answer_id;

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }
}
