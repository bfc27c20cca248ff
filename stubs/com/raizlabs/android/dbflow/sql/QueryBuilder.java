// Stand-in for DBFlow 4.x (not served here): only the identifier quoting helper.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    public static String quoteIfNeeded(String name) {
        // A null name throws here, unlike DBFlow, which returns null.
        if (name.startsWith("`") && name.endsWith("`")) {
            return name;
        }
        return "`" + name + "`";
    }
}
