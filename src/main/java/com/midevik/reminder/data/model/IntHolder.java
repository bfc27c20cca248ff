/*
 * Holds a single int, which is set only through the constructor.
 */
package com.midevik.reminder.data.model;

public class IntHolder {

    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

}
