/*
 * Immutable value holding a year and a month name. getMonth returns that name, not a month number.
 */
package com.midevik.reminder.options;

/**
 * One month header of a reminder list: its year and the month's name, shown as "2027  March".
 */
public class DateItem {
    private int year;
    private String monthName;

    public DateItem(int year, int month, String monthName) {
        this.year = year;
        this.monthName = monthName;
    }

    public int getYear() {
        return year;
    }

    public String getMonth() {
        return monthName;
    }
}
