/*
 * Mutable holder for one String, which stays null until setText is called.
 */
package com.midevik.reminder.data.model;

public class TextHolder {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
