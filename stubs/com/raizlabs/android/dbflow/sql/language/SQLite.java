// Stand-in for DBFlow 4.x (not served here): entry points for SELECT queries.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    /** No properties selects all columns. */
    public static Select select(IProperty... properties) {
        return new Select(properties, false);
    }

    public static Select selectCountOf() {
        return new Select(new IProperty[0], true);
    }
}
