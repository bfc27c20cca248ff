// Stand-in for DBFlow 4.x (not served here): cursor with by-name reads that default to 0/null.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private boolean hasValue(int index) {
        return index != -1 && !isNull(index);
    }

    public int getIntOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return hasValue(index) ? getInt(index) : 0;
    }

    public long getLongOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return hasValue(index) ? getLong(index) : 0L;
    }

    public String getStringOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return hasValue(index) ? getString(index) : null;
    }

    public boolean getBoolean(int index) {
        return getInt(index) == 1;
    }
}
