/*
 * Converts Reminder objects to and from rows of the TableReminder SQLite table for the DBFlow ORM.
 * It covers table creation, insert, update, delete, existence checks and loading from a cursor.
 * Most binding and loading overrides pass straight to a final helper, so each override and its
 * helper share one mapping. Three parallel mappings must agree column by column: the ContentValues
 * fills, the positional statement binds, and readFromCursor. SQLite assigns the integer key
 * table_key, DBFlow writes the new id back through updateAutoIncrement, and the delete, update and
 * exists paths all find a row by that key alone.
 */
package com.midevik.reminder.database.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Maps Reminder objects to rows of `TableReminder` for DBFlow. A few column names differ from
 * the model members they hold: `table_key_old` holds the old table key, `subtitle` the note,
 * `created_date_time_millis` the created time, and so on. The mapping in the fill,
 * bind and read methods is what is actually stored, and all of them must stay in step.
 */
public final class ReminderAdapter extends ModelAdapter<Reminder> {

    /** Construct an adapter for loading/saving values into the DB.
     *  @param databaseDefinition Database definition.*/
    public ReminderAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Each Property pairs the model class with an unquoted column name. getProperty returns these
     * constants, and primaryKeyClause builds its condition from tableKey.
     */
    public static final Property<Integer> tableKey = new Property<>(Reminder.class, "table_key");
    public static final Property<Integer> tableKeyOld = new Property<>(Reminder.class, "table_key_old");
    public static final Property<String> title = new Property<>(Reminder.class, "title");
    public static final Property<String> subtitle = new Property<>(Reminder.class, "subtitle");
    public static final Property<Long> reminderDateTimeMillis = new Property<>(Reminder.class, "reminder_date_time_millis");
    public static final Property<String> repeatType = new Property<>(Reminder.class, "repeat_type");
    public static final Property<String> repeatExclude = new Property<>(Reminder.class, "repeat_exclude");
    public static final Property<String> categoryId = new Property<>(Reminder.class, "category_id");
    public static final Property<String> ringToneName = new Property<>(Reminder.class, "ring_tone_name");
    public static final Property<String> ringToneUri = new Property<>(Reminder.class, "ring_tone_uri");
    public static final Property<Integer> ringDuration = new Property<>(Reminder.class, "ring_duration");
    public static final Property<Boolean> vibration = new Property<>(Reminder.class, "vibration");
    public static final Property<Boolean> ringInSilentMode = new Property<>(Reminder.class, "ring_in_silent_mode");
    public static final Property<Integer> snoozeDuration = new Property<>(Reminder.class, "snooze_duration");
    public static final Property<Boolean> showFullScreen = new Property<>(Reminder.class, "show_full_screen");
    public static final Property<Boolean> disabled = new Property<>(Reminder.class, "disabled");
    public static final Property<Long> createdDateTimeMillis = new Property<>(Reminder.class, "created_date_time_millis");
    public static final Property<Boolean> isReminderComplete = new Property<>(Reminder.class, "is_reminder_complete");
    public static final Property<Boolean> isAlarmTriggered = new Property<>(Reminder.class, "is_alarm_triggered");
    /**
     * By the mapping in the fill, bind and read methods, the three extra_column properties carry
     * the first-in-section flag, the section index and the extra string.
     */
    public static final Property<Boolean> extraColumnBoolean = new Property<>(Reminder.class, "extra_column_boolean");
    public static final Property<Long> extraColumnLong = new Property<>(Reminder.class, "extra_column_long");
    public static final Property<String> extraColumnString = new Property<>(Reminder.class, "extra_column_string");

    /**
     * The order matches both the creation query and the compiled insert statement, so a column
     * added in one place must be added at the same position in the others.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {
        tableKey, tableKeyOld, title,
        subtitle, reminderDateTimeMillis, repeatType,
        repeatExclude, categoryId, ringToneName,
        ringToneUri, ringDuration, vibration,
        ringInSilentMode, snoozeDuration, showFullScreen,
        disabled, createdDateTimeMillis, isReminderComplete,
        isAlarmTriggered, extraColumnBoolean, extraColumnLong,
        extraColumnString
    };

    @Override
    public final IProperty[] getAllColumnProperties() {
        // Returns the shared static array itself, so a caller that writes into it changes it for
        // every later caller.
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes this a no-op when the table is already there. Booleans are declared
        // INTEGER because SQLite has no boolean type. AUTOINCREMENT makes SQLite hand out keys
        // that are never reused from deleted rows.
        return "CREATE TABLE IF NOT EXISTS `TableReminder`(`table_key` INTEGER PRIMARY KEY AUTOINCREMENT, `table_key_old` INTEGER, `title` TEXT, `subtitle` TEXT, `reminder_date_time_millis` INTEGER, `repeat_type` TEXT, `repeat_exclude` TEXT, `category_id` TEXT, `ring_tone_name` TEXT, `ring_tone_uri` TEXT, `ring_duration` INTEGER, `vibration` INTEGER, `ring_in_silent_mode` INTEGER, `snooze_duration` INTEGER, `show_full_screen` INTEGER, `disabled` INTEGER, `created_date_time_millis` INTEGER, `is_reminder_complete` INTEGER, `is_alarm_triggered` INTEGER, `extra_column_boolean` INTEGER, `extra_column_long` INTEGER, `extra_column_string` TEXT)";
    }

    @Override
    public final String getTableName() {
        // The name is backtick-quoted in the same form the statement strings use, so it can be
        // placed directly into SQL.
        return "`TableReminder`";
    }

    @Override
    public final Class<Reminder> getModelClass() {
        return Reminder.class;
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks and leaves an already quoted name alone, so
        // table_key and `table_key` reach the same case. For example, getProperty("title") is
        // looked up as "`title`" and returns title, while an unknown name such as "note" falls
        // through to default and throws.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`table_key`":
                return tableKey;
            case "`table_key_old`":
                return tableKeyOld;
            case "`title`":
                return title;
            case "`subtitle`":
                return subtitle;
            case "`reminder_date_time_millis`":
                return reminderDateTimeMillis;
            case "`repeat_type`":
                return repeatType;
            case "`repeat_exclude`":
                return repeatExclude;
            case "`category_id`":
                return categoryId;
            case "`ring_tone_name`":
                return ringToneName;
            case "`ring_tone_uri`":
                return ringToneUri;
            case "`ring_duration`":
                return ringDuration;
            case "`vibration`":
                return vibration;
            case "`ring_in_silent_mode`":
                return ringInSilentMode;
            case "`snooze_duration`":
                return snoozeDuration;
            case "`show_full_screen`":
                return showFullScreen;
            case "`disabled`":
                return disabled;
            case "`created_date_time_millis`":
                return createdDateTimeMillis;
            case "`is_reminder_complete`":
                return isReminderComplete;
            case "`is_alarm_triggered`":
                return isAlarmTriggered;
            case "`extra_column_boolean`":
                return extraColumnBoolean;
            case "`extra_column_long`":
                return extraColumnLong;
            case "`extra_column_string`":
                return extraColumnString;
            default:
                // Only column names are accepted here. A model member name that differs from its
                // column, like note, ends up here.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * The key is returned boxed as a Number for the DBFlow id hooks. existsInDb treats a key of
     * zero or below as not yet saved.
     */
    public final Number getTableKeyOf(Reminder reminder) {
        return reminder.getTableKey();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // This name is unquoted, unlike the column names in the statement strings. It must name
        // the one column that the insert statement leaves out for SQLite to fill.
        return "table_key";
    }

    @Override
    public Number getAutoIncrementingId(Reminder reminder) {
        return getTableKeyOf(reminder);
    }

    public final void setTableKey(Reminder reminder, Number number) {
        // intValue narrows the row id, which DBFlow passes as a Number, to the int key. Ids above
        // Integer.MAX_VALUE do not survive the narrowing.
        reminder.setTableKey(number.intValue());
    }

    @Override
    public void updateAutoIncrement(Reminder reminder, Number number) {
        // Runs with the generated row id after an insert, so the in-memory reminder carries the
        // key that later updates, deletes and exists checks match on.
        setTableKey(reminder, number);
    }

    /**
     * Writes every column except table_key, which suits inserts where SQLite assigns the key;
     * fillContentValuesWithKey adds the key. The keys are the backticked column names, in the same
     * form as the statement strings.
     */
    public final void fillContentValues(ContentValues contentValues, Reminder reminder) {
        // Holds the key the reminder had in the version 1 database.
        contentValues.put("`table_key_old`", reminder.getOldTableKey());
        String str;
        String str2;
        String str3;
        String str4;
        String str5;
        String str6;
        String str7;
        String str9;
        // A null title is put as SQL NULL rather than left out, so writing these values clears the
        // column. The other string columns below follow the same pattern.
        if (reminder.getTitle() != null) {
            str = reminder.getTitle();
        } else {
            str = null;
        }
        contentValues.put("`title`", str);
        if (reminder.getNote() != null) {
            str2 = reminder.getNote();
        } else {
            str2 = null;
        }
        contentValues.put("`subtitle`", str2);
        // The start time is stored under reminder_date_time_millis, and readFromCursor restores it
        // with setStartTime.
        contentValues.put("`reminder_date_time_millis`", reminder.getStartTime());
        if (reminder.getRepeatType() != null) {
            str3 = reminder.getRepeatType();
        } else {
            str3 = null;
        }
        contentValues.put("`repeat_type`", str3);
        if (reminder.getRepeatExclude() != null) {
            str4 = reminder.getRepeatExclude();
        } else {
            str4 = null;
        }
        contentValues.put("`repeat_exclude`", str4);
        if (reminder.getCategoryId() != null) {
            str5 = reminder.getCategoryId();
        } else {
            str5 = null;
        }
        contentValues.put("`category_id`", str5);
        if (reminder.getRingtoneName() != null) {
            str6 = reminder.getRingtoneName();
        } else {
            str6 = null;
        }
        contentValues.put("`ring_tone_name`", str6);
        if (reminder.getRingtoneUri() != null) {
            str7 = reminder.getRingtoneUri();
        } else {
            str7 = null;
        }
        contentValues.put("`ring_tone_uri`", str7);
        contentValues.put("`ring_duration`", reminder.getRingDuration());
        // Booleans are stored as INTEGER 1 or 0.
        contentValues.put("`vibration`", reminder.isVibration() ? 1 : 0);
        contentValues.put("`ring_in_silent_mode`", reminder.isRingInSilentMode() ? 1 : 0);
        // Snooze minutes are stored under snooze_duration and read back with setSnoozeMinutes, so
        // the value keeps the same unit in both directions.
        contentValues.put("`snooze_duration`", reminder.getSnoozeMinutes());
        contentValues.put("`show_full_screen`", reminder.isShowFullScreen() ? 1 : 0);
        contentValues.put("`disabled`", reminder.isDisabled() ? 1 : 0);
        // The created time is read back with getLongOrDefault, so it stays a long in both
        // directions.
        contentValues.put("`created_date_time_millis`", reminder.getCreatedTime());
        contentValues.put("`is_reminder_complete`", reminder.isReminderComplete() ? 1 : 0);
        contentValues.put("`is_alarm_triggered`", reminder.isAlarmTriggered() ? 1 : 0);
        contentValues.put("`extra_column_boolean`", reminder.isFirstInSection() ? 1 : 0);
        contentValues.put("`extra_column_long`", reminder.getSectionIndex());
        if (reminder.getExtra() != null) {
            str9 = reminder.getExtra();
        } else {
            str9 = null;
        }
        contentValues.put("`extra_column_string`", str9);
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The key appears twice: as the first SET value and as the WHERE parameter. bindForUpdate
        // therefore binds it at positions 1 and 23, and setting table_key to itself leaves the row
        // key unchanged.
        return "UPDATE `TableReminder` SET `table_key`=?,`table_key_old`=?,`title`=?,`subtitle`=?,`reminder_date_time_millis`=?,`repeat_type`=?,`repeat_exclude`=?,`category_id`=?,`ring_tone_name`=?,`ring_tone_uri`=?,`ring_duration`=?,`vibration`=?,`ring_in_silent_mode`=?,`snooze_duration`=?,`show_full_screen`=?,`disabled`=?,`created_date_time_millis`=?,`is_reminder_complete`=?,`is_alarm_triggered`=?,`extra_column_boolean`=?,`extra_column_long`=?,`extra_column_string`=? WHERE `table_key`=?";
    }

    @Override
    public final String getInsertStatementQuery() {
        // table_key is left out so that SQLite assigns it. bindFieldsFrom fills the 21
        // placeholders from position 1 + i.
        return "INSERT INTO `TableReminder`(`table_key_old`,`title`,`subtitle`,`reminder_date_time_millis`,`repeat_type`,`repeat_exclude`,`category_id`,`ring_tone_name`,`ring_tone_uri`,`ring_duration`,`vibration`,`ring_in_silent_mode`,`snooze_duration`,`show_full_screen`,`disabled`,`created_date_time_millis`,`is_reminder_complete`,`is_alarm_triggered`,`extra_column_boolean`,`extra_column_long`,`extra_column_string`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // This matches the insert statement but adds table_key as the first column, giving 22
        // placeholders. bindKeyAndFields binds the key at position 1 and the other fields from
        // position 2, so the row is stored under the key the model already holds.
        return "INSERT INTO `TableReminder`(`table_key`,`table_key_old`,`title`,`subtitle`,`reminder_date_time_millis`,`repeat_type`,`repeat_exclude`,`category_id`,`ring_tone_name`,`ring_tone_uri`,`ring_duration`,`vibration`,`ring_in_silent_mode`,`snooze_duration`,`show_full_screen`,`disabled`,`created_date_time_millis`,`is_reminder_complete`,`is_alarm_triggered`,`extra_column_boolean`,`extra_column_long`,`extra_column_string`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // A row is deleted by its key only. A reminder still holding key 0 matches no row, because
        // SQLite's AUTOINCREMENT keys start at 1.
        return "DELETE FROM `TableReminder` WHERE `table_key`=?";
    }

    public final void bindForDelete(DatabaseStatement databaseStatement, Reminder reminder) {
        // The single placeholder of the delete statement.
        databaseStatement.bindLong(1, reminder.getTableKey());
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement databaseStatement, Reminder reminder) {
        bindForDelete(databaseStatement, reminder);
    }

    public final void bindForUpdate(DatabaseStatement databaseStatement, Reminder reminder) {
        // Positions 1 to 22 follow the SET list of getUpdateStatementQuery one for one, and
        // position 23 is the WHERE key. Booleans are bound as 1 or 0 to match the INTEGER columns,
        // and bindStringOrNull binds SQL NULL for a null string.
        databaseStatement.bindLong(1, reminder.getTableKey());
        databaseStatement.bindLong(2, reminder.getOldTableKey());
        databaseStatement.bindStringOrNull(3, reminder.getTitle());
        databaseStatement.bindStringOrNull(4, reminder.getNote());
        databaseStatement.bindLong(5, reminder.getStartTime());
        databaseStatement.bindStringOrNull(6, reminder.getRepeatType());
        databaseStatement.bindStringOrNull(7, reminder.getRepeatExclude());
        databaseStatement.bindStringOrNull(8, reminder.getCategoryId());
        databaseStatement.bindStringOrNull(9, reminder.getRingtoneName());
        databaseStatement.bindStringOrNull(10, reminder.getRingtoneUri());
        databaseStatement.bindLong(11, reminder.getRingDuration());
        databaseStatement.bindLong(12, reminder.isVibration() ? 1 : 0);
        databaseStatement.bindLong(13, reminder.isRingInSilentMode() ? 1 : 0);
        databaseStatement.bindLong(14, reminder.getSnoozeMinutes());
        databaseStatement.bindLong(15, reminder.isShowFullScreen() ? 1 : 0);
        databaseStatement.bindLong(16, reminder.isDisabled() ? 1 : 0);
        databaseStatement.bindLong(17, reminder.getCreatedTime());
        databaseStatement.bindLong(18, reminder.isReminderComplete() ? 1 : 0);
        databaseStatement.bindLong(19, reminder.isAlarmTriggered() ? 1 : 0);
        databaseStatement.bindLong(20, reminder.isFirstInSection() ? 1 : 0);
        databaseStatement.bindLong(21, reminder.getSectionIndex());
        databaseStatement.bindStringOrNull(22, reminder.getExtra());
        // The WHERE key has the same value as position 1, so the row is found and rewritten in
        // place under its current key.
        databaseStatement.bindLong(23, reminder.getTableKey());
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement databaseStatement, Reminder reminder) {
        bindForUpdate(databaseStatement, reminder);
    }

    public final void fillContentValuesWithKey(ContentValues contentValues, Reminder reminder) {
        // The key goes in before the other columns. With key 5, the values hold table_key 5 plus
        // the 21 columns from fillContentValues, 22 entries in all.
        contentValues.put("`table_key`", reminder.getTableKey());
        fillContentValues(contentValues, reminder);
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, Reminder reminder) {
        // Unlike bindToInsertValues, these values include table_key.
        fillContentValuesWithKey(contentValues, reminder);
    }

    /**
     * i shifts every position by the same amount, so one body serves both insert statements. With
     * i = 0 the old key lands on placeholder 1 of the plain insert, and with i = 1 it lands on
     * placeholder 2 of the compiled insert, just after the key. Positions 1 + i through 21 + i
     * must keep the column order of those statements.
     */
    public final void bindFieldsFrom(DatabaseStatement databaseStatement, Reminder reminder, int i) {
        databaseStatement.bindLong(1 + i, reminder.getOldTableKey());
        databaseStatement.bindStringOrNull(2 + i, reminder.getTitle());
        databaseStatement.bindStringOrNull(3 + i, reminder.getNote());
        databaseStatement.bindLong(4 + i, reminder.getStartTime());
        databaseStatement.bindStringOrNull(5 + i, reminder.getRepeatType());
        databaseStatement.bindStringOrNull(6 + i, reminder.getRepeatExclude());
        databaseStatement.bindStringOrNull(7 + i, reminder.getCategoryId());
        databaseStatement.bindStringOrNull(8 + i, reminder.getRingtoneName());
        databaseStatement.bindStringOrNull(9 + i, reminder.getRingtoneUri());
        databaseStatement.bindLong(10 + i, reminder.getRingDuration());
        databaseStatement.bindLong(11 + i, reminder.isVibration() ? 1 : 0);
        databaseStatement.bindLong(12 + i, reminder.isRingInSilentMode() ? 1 : 0);
        databaseStatement.bindLong(13 + i, reminder.getSnoozeMinutes());
        databaseStatement.bindLong(14 + i, reminder.isShowFullScreen() ? 1 : 0);
        databaseStatement.bindLong(15 + i, reminder.isDisabled() ? 1 : 0);
        databaseStatement.bindLong(16 + i, reminder.getCreatedTime());
        databaseStatement.bindLong(17 + i, reminder.isReminderComplete() ? 1 : 0);
        databaseStatement.bindLong(18 + i, reminder.isAlarmTriggered() ? 1 : 0);
        databaseStatement.bindLong(19 + i, reminder.isFirstInSection() ? 1 : 0);
        databaseStatement.bindLong(20 + i, reminder.getSectionIndex());
        databaseStatement.bindStringOrNull(21 + i, reminder.getExtra());
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement databaseStatement, Reminder reminder, int i) {
        // DBFlow supplies the offset i. The plain insert has no key placeholder, so the fields
        // start at 1 + i.
        bindFieldsFrom(databaseStatement, reminder, i);
    }

    public final void bindKeyAndFields(DatabaseStatement databaseStatement, Reminder reminder) {
        // Binds the key at placeholder 1, then shifts the other fields by one, which fills all 22
        // placeholders of the compiled statement.
        databaseStatement.bindLong(1, reminder.getTableKey());
        bindFieldsFrom(databaseStatement, reminder, 1);
    }

    @Override
    public void bindToStatement(DatabaseStatement databaseStatement, Reminder reminder) {
        bindKeyAndFields(databaseStatement, reminder);
    }

    @Override
    public void bindToInsertValues(ContentValues contentValues, Reminder reminder) {
        // Leaves table_key out so that SQLite can assign it on insert.
        fillContentValues(contentValues, reminder);
    }

    /**
     * Every value is read by column name rather than by position, so the cursor may hold its
     * columns in any order or only some of them. The OrDefault getters fall back to 0, 0L or null
     * when a column is missing or NULL.
     */
    public final void readFromCursor(FlowCursor flowCursor, Reminder reminder) {
        reminder.setTableKey(flowCursor.getIntOrDefault("table_key"));
        reminder.setOldTableKey(flowCursor.getIntOrDefault("table_key_old"));
        reminder.setTitle(flowCursor.getStringOrDefault("title"));
        reminder.setNote(flowCursor.getStringOrDefault("subtitle"));
        reminder.setStartTime(flowCursor.getLongOrDefault("reminder_date_time_millis"));
        reminder.setRepeatType(flowCursor.getStringOrDefault("repeat_type"));
        reminder.setRepeatExclude(flowCursor.getStringOrDefault("repeat_exclude"));
        reminder.setCategoryId(flowCursor.getStringOrDefault("category_id"));
        reminder.setRingtoneName(flowCursor.getStringOrDefault("ring_tone_name"));
        reminder.setRingtoneUri(flowCursor.getStringOrDefault("ring_tone_uri"));
        reminder.setRingDuration(flowCursor.getIntOrDefault("ring_duration"));
        // Booleans are read by hand. A missing column (index -1) or a NULL value gives false;
        // otherwise getBoolean converts the stored integer. For example, vibration stored as 1
        // sets it true, while a query that did not select vibration leaves it false.
        int columnIndex = flowCursor.getColumnIndex("vibration");
        if (columnIndex == -1 || flowCursor.isNull(columnIndex)) {
            reminder.setVibration(false);
        } else {
            reminder.setVibration(flowCursor.getBoolean(columnIndex));
        }
        int columnIndex2 = flowCursor.getColumnIndex("ring_in_silent_mode");
        if (columnIndex2 == -1 || flowCursor.isNull(columnIndex2)) {
            reminder.setRingInSilentMode(false);
        } else {
            reminder.setRingInSilentMode(flowCursor.getBoolean(columnIndex2));
        }
        reminder.setSnoozeMinutes(flowCursor.getIntOrDefault("snooze_duration"));
        int columnIndex3 = flowCursor.getColumnIndex("show_full_screen");
        if (columnIndex3 == -1 || flowCursor.isNull(columnIndex3)) {
            reminder.setShowFullScreen(false);
        } else {
            reminder.setShowFullScreen(flowCursor.getBoolean(columnIndex3));
        }
        int columnIndex4 = flowCursor.getColumnIndex("disabled");
        if (columnIndex4 == -1 || flowCursor.isNull(columnIndex4)) {
            reminder.setDisabled(false);
        } else {
            reminder.setDisabled(flowCursor.getBoolean(columnIndex4));
        }
        reminder.setCreatedTime(flowCursor.getLongOrDefault("created_date_time_millis"));
        int columnIndex5 = flowCursor.getColumnIndex("is_reminder_complete");
        if (columnIndex5 == -1 || flowCursor.isNull(columnIndex5)) {
            reminder.setReminderComplete(false);
        } else {
            reminder.setReminderComplete(flowCursor.getBoolean(columnIndex5));
        }
        int columnIndex6 = flowCursor.getColumnIndex("is_alarm_triggered");
        if (columnIndex6 == -1 || flowCursor.isNull(columnIndex6)) {
            reminder.setAlarmTriggered(false);
        } else {
            reminder.setAlarmTriggered(flowCursor.getBoolean(columnIndex6));
        }
        int columnIndex7 = flowCursor.getColumnIndex("extra_column_boolean");
        if (columnIndex7 == -1 || flowCursor.isNull(columnIndex7)) {
            reminder.setFirstInSection(false);
        } else {
            reminder.setFirstInSection(flowCursor.getBoolean(columnIndex7));
        }
        // The section index is read as a long, matching the INTEGER column and the bindLong used
        // when writing.
        reminder.setSectionIndex(flowCursor.getLongOrDefault("extra_column_long"));
        reminder.setExtra(flowCursor.getStringOrDefault("extra_column_string"));
    }

    @Override
    public void loadFromCursor(FlowCursor flowCursor, Reminder reminder) {
        readFromCursor(flowCursor, reminder);
    }

    public final OperatorGroup primaryKeyClause(Reminder reminder) {
        // Builds a condition on table_key alone, such as table_key = 7, which DBFlow uses to find
        // this one row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(tableKey.eq(reminder.getTableKey()));
        return clause;
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Reminder reminder) {
        return primaryKeyClause(reminder);
    }

    public final boolean existsInDb(Reminder reminder, DatabaseWrapper databaseWrapper) {
        // A key of zero or below counts as unsaved and returns false without running a query;
        // otherwise a SELECT COUNT on the key decides. For example, a new reminder with key 0
        // returns false at once, and one with key 7 returns true only when row 7 is present.
        return reminder.getTableKey() > 0 && SQLite.selectCountOf().from(Reminder.class).where(primaryKeyClause(reminder)).hasData(databaseWrapper);
    }

    @Override
    public boolean exists(Reminder reminder, DatabaseWrapper databaseWrapper) {
        // DBFlow's save consults this to choose between updating an existing row and inserting a
        // new one.
        return existsInDb(reminder, databaseWrapper);
    }

    public final Reminder createReminder() {
        // Gives DBFlow an empty reminder that readFromCursor then fills column by column.
        return new Reminder();
    }

    @Override
    public Reminder newInstance() {
        return createReminder();
    }
}
