package com.app.findurbizness.bean;

/**
 * A first letter of the category list and the position of its first row.
 */
public class AlphabetBean {

    private int position;

    private String letter;

    private boolean selected;

    public AlphabetBean(int position, String letter, boolean selected) {
        this.position = position;
        this.letter = letter;
        this.selected = selected;
    }
}
