// Stand-in for DBFlow 4.x (not served here): a WHERE condition with its bound values.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /** Appends the condition text with ? placeholders and adds its values to args in order. */
    void appendTo(StringBuilder query, List<String> args);
}
