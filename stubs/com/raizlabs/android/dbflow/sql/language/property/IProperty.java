// Stand-in for DBFlow 4.x (not served here): a column that can be selected or sorted on.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    /** The backticked column name. */
    String getNameAsString();
}
