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
     * Index of the month header the reminder is listed under, set when a list is prepared
     */
    private long sectionIndex;

    /**
     * Ring duration in seconds
     */
    private int ringDuration;

    /**
     * True on the first reminder under each month header of a prepared list
     */
    private boolean firstInSection;

    /**
     * Repeat kind, such as "Daily"; empty or none for a one-time reminder
     */
    private String repeatType = "";

    /**
     * 提醒开始/通知时间
     */
    private long startTime;

    /**
     * When the reminder was created
     */
    private long createdTime;

    /**
     * Whether the alarm vibrates
     */
    private boolean vibration;

    /**
     * Key of the reminder in the version 1 database, kept from the migration.
     */
    private int oldTableKey;

    /**
     * 贪睡时间(分钟)
     */
    private int snoozeMinutes;

    /**
     * Whether the alarm shows full screen
     */
    private boolean showFullScreen;

    /**
     * Whether the reminder is disabled
     */
    private boolean disabled;

    /**
     * Whether the reminder is complete
     */
    private boolean reminderComplete;

    /**
     * Whether the alarm has gone off through AlarmManager
     */
    private boolean alarmTriggered;

    /**
     * Whether the alarm rings in silent mode
     */
    private boolean ringInSilentMode;

    /**
     * Comma-separated weekdays or months that a repeat skips
     */
    private String repeatExclude = "";

    /**
     * Category id
     */
    private String categoryId = "";

    /**
     * Ringtone name
     */
    private String ringtoneName = "";

    /**
     * Ringtone URI
     */
    private String ringtoneUri = "";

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

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public int getOldTableKey() {
        return oldTableKey;
    }

    public void setOldTableKey(int oldTableKey) {
        this.oldTableKey = oldTableKey;
    }

    /**
     * Not checked against startTime, so a creation time after the start is stored as given.
     */
    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRingInSilentMode(boolean ringInSilentMode) {
        this.ringInSilentMode = ringInSilentMode;
    }

    public String getTitle() {
        return title;
    }

    public void setRingDuration(int ringDuration) {
        this.ringDuration = ringDuration;
    }

    public void setSectionIndex(long sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    /**
     * Stored and loaded with the row; the app sets it nowhere else.
     */
    public void setShowFullScreen(boolean showFullScreen) {
        this.showFullScreen = showFullScreen;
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

    public void setRepeatExclude(String repeatExclude) {
        this.repeatExclude = repeatExclude;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setReminderComplete(boolean reminderComplete) {
        this.reminderComplete = reminderComplete;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRingtoneName(String ringtoneName) {
        this.ringtoneName = ringtoneName;
    }

    /**
     * Independent of reminderComplete: both can be true at once.
     */
    public void setAlarmTriggered(boolean alarmTriggered) {
        this.alarmTriggered = alarmTriggered;
    }

    public String getRepeatExclude() {
        return repeatExclude;
    }

    public void setRingtoneUri(String ringtoneUri) {
        this.ringtoneUri = ringtoneUri;
    }

    public void setFirstInSection(boolean firstInSection) {
        this.firstInSection = firstInSection;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRingtoneName() {
        return ringtoneName;
    }

    public String getRingtoneUri() {
        return ringtoneUri;
    }

    public int getRingDuration() {
        return ringDuration;
    }

    public boolean isVibration() {
        return vibration;
    }

    public boolean isRingInSilentMode() {
        return ringInSilentMode;
    }

    public int getSnoozeMinutes() {
        return snoozeMinutes;
    }

    public boolean isShowFullScreen() {
        return showFullScreen;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public boolean isReminderComplete() {
        return reminderComplete;
    }

    public boolean isAlarmTriggered() {
        return alarmTriggered;
    }

    public boolean isFirstInSection() {
        return firstInSection;
    }

    public long getSectionIndex() {
        return sectionIndex;
    }

    public String getExtra() {
        return extra;
    }
}
