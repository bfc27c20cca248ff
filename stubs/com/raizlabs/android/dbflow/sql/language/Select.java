// Stand-in for DBFlow 4.x (not served here): the column list of a SELECT.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {

    private final IProperty[] properties;
    private final boolean count;

    Select(IProperty[] properties, boolean count) {
        this.properties = properties;
        this.count = count;
    }

    boolean isCount() {
        return count;
    }

    String getColumns() {
        if (count) {
            return "COUNT(*)";
        }
        if (properties.length == 0) {
            return "*";
        }
        StringBuilder columns = new StringBuilder();
        for (int i = 0; i < properties.length; i++) {
            if (i > 0) {
                columns.append(',');
            }
            columns.append(properties[i].getNameAsString());
        }
        return columns.toString();
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }
}
