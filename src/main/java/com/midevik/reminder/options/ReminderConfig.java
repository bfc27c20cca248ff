package com.midevik.reminder.options;

/**
 * Id, type, icon and name are fixed at construction. Only value and the switch state can
 * change, and the switch starts off.
 */
public class ReminderConfig {
    private String name;
    private String value;
    private int id;
    private int type;
    private int icon;
    private boolean on;

    /**
     * The argument order is id, type, icon: type 1 rows show a switch, and icon is
     * the drawable that OptionAdapter shows.
     */
    public ReminderConfig(int id, int type, int icon, String name, String value) {
        this.id = id;
        this.type = type;
        this.icon = icon;
        this.name = name;
        this.value = value;
    }

    public int getId(){
        return id;
    }

    public void setValue(String value){
        this.value = value;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public int getType() {
        return this.type;
    }

    public int getIcon() {
        return this.icon;
    }

    public boolean isOn() {
        return this.on;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

}
