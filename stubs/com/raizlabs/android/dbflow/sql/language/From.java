// Stand-in for DBFlow 4.x (not served here): a SELECT bound to one model's table.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class From<T> {

    final Select select;
    final Class<T> table;

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    public List<T> queryList() {
        return new Where<>(this).queryList();
    }
}
