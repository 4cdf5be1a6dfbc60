package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One id and label pair of a drop-down or check-box list: category, country, state, city,
 * sub-category or tag. selected is kept on the device only.
 */
public class SpinnerBean {

    @SerializedName("id")
    private String id;

    @SerializedName("value")
    private String value;

    private boolean selected;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
