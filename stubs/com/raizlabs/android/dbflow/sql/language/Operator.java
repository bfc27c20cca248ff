// Stand-in for DBFlow 4.x (not served here): one "column op ?" condition.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator implements SQLOperator {

    private final String columnName;
    private final String operation;
    private final Object value;

    public Operator(String columnName, String operation, Object value) {
        this.columnName = columnName;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendTo(StringBuilder query, List<String> args) {
        // Values are bound as ? strings, while DBFlow writes escaped literals into the SQL text.
        query.append(columnName).append(operation).append('?');
        if (value instanceof Boolean) {
            args.add((Boolean) value ? "1" : "0");
        } else {
            args.add(value != null ? value.toString() : null);
        }
    }
}
