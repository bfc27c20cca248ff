package com.midevik.reminder.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * Plain holder: setters store values as given, with no range or cross-field checks, so callers
 * keep related fields consistent.
 */
public class Reminder extends BaseModel implements Serializable {

    /**
     * Stays 0 unless set, because nothing in this class assigns it.
     */
    private int tableKey;

    /**
     * 提醒标题
     */
    private String title = "";

    /**
     * 提醒内容
     */
    private String note = "";

    /**
     * 提醒创建时间
     */
    private long createdTime;

    /**
     * 提醒优先级
     */
    private int priority;

    /**
     * 是否完成
     */
    private boolean completed;

    /**
     * 提醒地点
     */
    private String location = "";

    /**
     * 提醒开始/通知时间
     */
    private long startTime;

    /**
     * 重复提醒结束时间
     */
    private long endTime;

    /**
     * 是否启用提醒
     */
    private boolean enabled;

    /**
     * Has no range check, so zero or negative counts are kept as given.
     */
    private int repeatCount;

    /**
     * 贪睡时间(分钟)
     */
    private int snoozeMinutes;

    /**
     * 是否每日重复
     */
    private boolean repeatDaily;

    /**
     * 通知是否可见
     */
    private boolean notify;

    /**
     * 是否响铃提醒
     */
    private boolean sound;

    /**
     * 是否静音（不响铃）
     */
    private boolean silent;

    /**
     * 是否振动提醒
     */
    private boolean vibrate;

    /**
     * 响铃铃声
     */
    private String ringtone = "";

    /**
     * 提醒分类标签
     */
    private String tag = "";

    /**
     * 提醒图标
     */
    private String icon = "";

    /**
     * 提醒颜色
     */
    private String color = "";

    /**
     * 附加数据
     */
    private String extra = "";

    public int getTableKey() {
        return tableKey;
    }

    public void setTableKey(int tableKey) {
        this.tableKey = tableKey;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Null replaces the empty default, so getTitle can then return null. The other String setters
     * behave the same.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * Not checked against startTime, so an end before the start is stored as given.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public String getTitle() {
        return title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Kept separately from repeatCount and endTime, and this class does not link them.
     */
    public void setRepeatDaily(boolean repeatDaily) {
        this.repeatDaily = repeatDaily;
    }

    public String getNote() {
        return note;
    }

    /**
     * Minutes, per the field note. Zero or negative values pass through unchanged.
     */
    public void setSnoozeMinutes(int snoozeMinutes) {
        this.snoozeMinutes = snoozeMinutes;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public String getLocation() {
        return location;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Independent of sound: both can be true at once, and this class does not decide which wins.
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public String getRingtone() {
        return ringtone;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getTag() {
        return tag;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public int getSnoozeMinutes() {
        return snoozeMinutes;
    }

    public boolean isRepeatDaily() {
        return repeatDaily;
    }

    public boolean isNotify() {
        return notify;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isCompleted() {
        return completed;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getExtra() {
        return extra;
    }
}
