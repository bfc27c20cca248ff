// Stand-in for DBFlow 4.x (not served here): builds the SELECT text and runs it.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final From<T> from;
    private final List<SQLOperator> conditions = new ArrayList<>();
    private String orderBy;
    private Integer limit;
    private Integer offset;

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        // Each call replaces the earlier ordering, while DBFlow's Where keeps every orderBy call
        // and sorts by all of them in call order.
        orderBy = property.getNameAsString() + (ascending ? " ASC" : " DESC");
        return this;
    }

    public Where<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Where<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    private Cursor query(DatabaseWrapper database) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        StringBuilder sql = new StringBuilder("SELECT ").append(from.select.getColumns())
                .append(" FROM ").append(adapter.getTableName());
        List<String> args = new ArrayList<>();
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendTo(sql, args);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            // Limit and offset go in as bound strings, while DBFlow writes them as numbers in the
            // SQL text.
            sql.append(" LIMIT ?");
            args.add(limit.toString());
        }
        if (offset != null) {
            sql.append(" OFFSET ?");
            args.add(offset.toString());
        }
        return database.rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    public Cursor query() {
        return query(FlowManager.getWritableDatabaseForTable(from.table));
    }

    /** Always returns a new modifiable list. */
    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        FlowCursor cursor = new FlowCursor(query());
        try {
            List<T> models = new ArrayList<>();
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
            return models;
        } finally {
            cursor.close();
        }
    }

    /** Returns null when nothing matches. */
    public T querySingle() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        FlowCursor cursor = new FlowCursor(query());
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    /** True when a row matches; for selectCountOf(), when the count is above 0. */
    public boolean hasData(DatabaseWrapper database) {
        Cursor cursor = query(database);
        try {
            return cursor.moveToFirst() && (!from.select.isCount() || cursor.getLong(0) > 0);
        } finally {
            cursor.close();
        }
    }
}
