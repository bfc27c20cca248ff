/*
 * Creates a two-table reminder database and reads either table back into Reminder objects.
 * onCreate runs only when the database does not exist yet, and it builds Reminders and
 * Past_Reminders with identical columns. readTable maps the columns by position, so it depends on
 * the column order fixed in onCreate.
 */
package com.midevik.reminder.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.util.ReminderUtils;

import java.util.ArrayList;
import java.util.List;

public class ReminderDbHelper extends SQLiteOpenHelper{

    public static final String TABLE_REMINDER = "Reminders";

    private static final String DATABASE_NAME = "Reminders_Database";

    private static final int DATABASE_VERSION = 1;

    private Context context;

    public ReminderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // readTable reads these columns by index: 0 is _id, 1 is _date_time, 8 is _description, 9
        // is _repeat_type and 10 is _disabled. Reordering or inserting columns shifts every cursor
        // read.
        db.execSQL("CREATE TABLE " + TABLE_REMINDER + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _date_time INTEGER, _day TEXT, _date INTEGER, _month TEXT, _month_number INTEGER, _year INTEGER, _short_description TEXT, _description TEXT, _repeat_type INTEGER, _disabled INTEGER, _snooze INTEGER )");

        db.execSQL("CREATE TABLE Past_Reminders(_id INTEGER PRIMARY KEY AUTOINCREMENT, _date_time INTEGER, _day TEXT, _date INTEGER, _month TEXT, _month_number INTEGER, _year INTEGER, _short_description TEXT, _description TEXT, _repeat_type INTEGER, _disabled INTEGER, _snooze INTEGER )");
    }

    /**
     * DATABASE_VERSION stays at 1, so this never runs. Raising the version would call it, and it
     * would change nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public List<Reminder> readTable(String table) {
        List<Reminder> list = new ArrayList<>(16);
        // The table name is concatenated into the SQL, so it must be one of the two tables created
        // above. An unknown name makes rawQuery throw.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + table, null);

        // On an empty table, moveToFirst returns false, the loop is skipped, and the method
        // returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                Reminder item = new Reminder();
                item.setOldTableKey(cursor.getInt(0));
                item.setNote(cursor.getString(8));
                item.setStartTime(cursor.getLong(1));
                item.setDisabled(ReminderUtils.isPositive(cursor.getInt(10)));
                int repeatCode = cursor.getInt(9);

                // Repeat codes 0, 1 and 2 map to Hourly, Daily and Weekly. Any other code leaves
                // the repeat type unset.
                if (repeatCode == 0) {
                    item.setRepeatType("Hourly");
                } else if (1 == repeatCode) {
                    item.setRepeatType("Daily");
                } else if (2 == repeatCode) {
                    item.setRepeatType("Weekly");
                }

                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }
}
