// Stand-in for DBFlow 4.x (not served here): a typed column that builds WHERE conditions.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {

    private final String name;

    // The table is not needed here: queries take it from the model class passed to from().
    public Property(Class<?> table, String columnName) {
        this.name = QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getNameAsString() {
        return name;
    }

    public Operator eq(T value) {
        return new Operator(name, "=", value);
    }

    public Operator like(String value) {
        return new Operator(name, " LIKE ", value);
    }

    public Operator greaterThan(T value) {
        return new Operator(name, ">", value);
    }

    public Operator lessThan(T value) {
        return new Operator(name, "<", value);
    }
}
