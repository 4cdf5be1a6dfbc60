package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A question of the add-business questionnaire with all its answers (question_answer_list_api
 * "data" array).
 */
public class AddServiceBean {

    @SerializedName("id")
    private String id;

    @SerializedName("question_name")
    private String questionName;

    @SerializedName("question_answer")
    private List<QuestionAnswerBean> questionAnswer;

    public String getId() {
        return id;
    }

    public String getQuestionName() {
        return questionName;
    }

    public List<QuestionAnswerBean> getQuestionAnswer() {
        return questionAnswer;
    }
}
