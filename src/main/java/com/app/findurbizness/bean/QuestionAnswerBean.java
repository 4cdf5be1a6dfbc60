package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One answer of an add-business question. selected is kept on the device only.
 */
public class QuestionAnswerBean {

    @SerializedName("id")
    private String id;

    @SerializedName("question_answer")
    private String questionAnswer;

    private boolean selected;

    public String getId() {
        return id;
    }

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
