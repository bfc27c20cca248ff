/*
 * Plain holder whose label and enabled flag are fixed at construction, while checked alone can
 * change, through setChecked.
 */
package com.midevik.reminder.options;

/**
 * One row of the repeat dialogs' checkbox lists. A disabled item cannot be picked; checked holds
 * what its box shows.
 */
public class CheckItem {
    private String label;
    private boolean enabled;
    private boolean checked;

    public CheckItem(String label, boolean enabled, boolean checked) {
        this.label = label;
        this.enabled = enabled;
        this.checked = checked;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * This is the only mutator, and it does not look at enabled, so callers decide whether a
     * disabled item may change.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
