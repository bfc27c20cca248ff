package com.midevik.reminder.options;

/**
 * Id, level, position and name are fixed at construction. Only repeatLabel and completed can
 * change, and completed starts false.
 */
public class ReminderConfig {
    private String name;
    private String repeatLabel;
    private int id;
    private int level;
    private int position;
    private boolean completed;

    /**
     * The argument order is id, level, position: level 1 rows show a switch, and position holds
     * the icon that OptionAdapter shows.
     */
    public ReminderConfig(int id, int level, int position, String name, String repeatLabel) {
        this.id = id;
        this.level = level;
        this.position = position;
        this.name = name;
        this.repeatLabel = repeatLabel;
    }

    public int getId(){
        return id;
    }

    public void setRepeatLabel(String repeatLabel){
        this.repeatLabel = repeatLabel;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getLevel() {
        return this.level;
    }

    public int getPosition() {
        return this.position;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public String getName() {
        return this.name;
    }

    public String getRepeatLabel() {
        return this.repeatLabel;
    }

}
