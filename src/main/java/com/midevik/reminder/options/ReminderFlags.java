/*
 * Plain mutable bean with three text fields and two independent boolean flags, each with its own
 * getter and setter. Nothing is validated. The strings start null and the flags start false until
 * set, and each setter stores its argument as given, null included.
 */
package com.midevik.reminder.options;

public class ReminderFlags {
    private String title;
    private String description;
    private String subtitle;
    /**
     * Starts false and changes only through setHighlighted.
     */
    private boolean highlighted;
    private boolean relative;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * relative and highlighted are independent; setting one does not change the other.
     */
    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    public boolean isRelative() {
        return relative;
    }

}
