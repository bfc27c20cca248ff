/*
 * Maps Category objects to and from the TableCategory SQLite table for DBFlow. The static
 * properties name the five columns, the query strings define the table and its insert, update and
 * delete statements, and the bind methods fill those statements' placeholders from a model in
 * matching column order. loadFromCursor does the reverse when reading. table_key is the
 * autoincrement key: the plain insert leaves it out so SQLite assigns it, and updateAutoIncrement
 * copies the new id back into the model.
 */
package com.midevik.reminder.database.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
  * DBFlow adapter mapping {@link Category} to the TableCategory table.
  */
public final class CategoryAdapter extends ModelAdapter<Category> {

    public static final Property<Integer> tableKeyProperty = new Property<Integer>(Category.class, "table_key");

    public static final Property<String> categoryIdProperty = new Property<String>(Category.class, "category_id");

    public static final Property<String> categoryNameProperty = new Property<String>(Category.class, "category_name");

    public static final Property<String> colorProperty = new Property<String>(Category.class, "color");

    public static final Property<Integer> totalCountProperty = new Property<Integer>(Category.class, "total_count");

    /**
     * Order matches the column order of the creation and compiled insert queries;
     * getAllColumnProperties returns this same shared array.
     */
    public static final IProperty[] allProperties = { tableKeyProperty, categoryIdProperty, categoryNameProperty, colorProperty, totalCountProperty };

    public CategoryAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Category> getModelClass() {
        return Category.class;
    }

    @Override
    public final String getTableName() {
        return "`TableCategory`";
    }

    @Override
    public final Property getProperty(String columnName) {
        // Quoting first lets a caller pass either category_id or `category_id` and reach the same
        // case; an unknown name throws rather than returning null.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`table_key`": {
                return tableKeyProperty;
            }
            case "`category_id`": {
                return categoryIdProperty;
            }
            case "`category_name`": {
                return categoryNameProperty;
            }
            case "`color`": {
                return colorProperty;
            }
            case "`total_count`": {
                return totalCountProperty;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "table_key";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS means running this again leaves an existing table and its rows untouched.
        return "CREATE TABLE IF NOT EXISTS `TableCategory`(`table_key` INTEGER PRIMARY KEY AUTOINCREMENT, `category_id` TEXT, `category_name` TEXT, `color` TEXT, `total_count` INTEGER)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // table_key is left out so SQLite picks the next autoincrement value;
        // bindToInsertStatement fills these four placeholders.
        return "INSERT INTO `TableCategory`(`category_id`,`category_name`,`color`,`total_count`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Names table_key explicitly, giving five placeholders that bindToStatement fills: the key
        // at 1 and the other columns at 2 to 5.
        return "INSERT INTO `TableCategory`(`table_key`,`category_id`,`category_name`,`color`,`total_count`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Six placeholders: five SET values, then the key again for the WHERE clause, matching the
        // six binds in bindToUpdateStatement.
        return "UPDATE `TableCategory` SET `table_key`=?,`category_id`=?,`category_name`=?,`color`=?,`total_count`=? WHERE `table_key`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `TableCategory` WHERE `table_key`=?";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allProperties;
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement databaseStatement, Category model, int start) {
        // start shifts every index: with start 0 the values land at 1 to 4 for the insert query,
        // and bindToStatement passes 1 so they land at 2 to 5 behind the key.
        databaseStatement.bindStringOrNull(1 + start, model.getCategoryId());
        databaseStatement.bindStringOrNull(2 + start, model.getCategoryName());
        databaseStatement.bindStringOrNull(3 + start, model.getColor());
        // The int count is bound as a long, the only integer binding the statement offers here.
        databaseStatement.bindLong(4 + start, model.getTotalCount());
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, Category model) {
        // Mirrors the statement path: key first, then the same four columns that
        // bindToInsertValues puts.
        contentValues.put("`table_key`", model.getTableKey());
        bindToInsertValues(contentValues, model);
    }

    @Override
    public void bindToInsertValues(ContentValues values, Category model) {
        // A null string is put as null, so the column is written as SQL NULL rather than an empty
        // string.
        values.put("`category_id`", model.getCategoryId() != null ? model.getCategoryId() : null);
        values.put("`category_name`", model.getCategoryName() != null ? model.getCategoryName() : null);
        values.put("`color`", model.getColor() != null ? model.getColor() : null);
        values.put("`total_count`", model.getTotalCount());
    }

    @Override
    public void bindToStatement(DatabaseStatement databaseStatement, Category model) {
        // Key in slot 1, and start 1 pushes the remaining four to slots 2 to 5, the order of
        // getCompiledStatementQuery.
        databaseStatement.bindLong(1, model.getTableKey());
        bindToInsertStatement(databaseStatement, model, 1);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement databaseStatement, Category model) {
        // Example: a model with key 7 binds 7 at slot 1 and again at slot 6, so the row with
        // table_key 7 is rewritten and keeps key 7.
        databaseStatement.bindLong(1, model.getTableKey());
        databaseStatement.bindStringOrNull(1 + 1, model.getCategoryId());
        databaseStatement.bindStringOrNull(2 + 1, model.getCategoryName());
        databaseStatement.bindStringOrNull(3 + 1, model.getColor());
        databaseStatement.bindLong(4 + 1, model.getTotalCount());
        databaseStatement.bindLong(5 + 1, model.getTableKey());
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement databaseStatement, Category model) {
        // The delete query's only placeholder is the key.
        databaseStatement.bindLong(1, model.getTableKey());
    }

    @Override
    public void updateAutoIncrement(Category model, Number id) {
        // The id arrives as a Number and is narrowed to int to fit tableKey.
        model.setTableKey(id.intValue());
    }

    @Override
    public Number getAutoIncrementingId(Category model) {
        return model.getTableKey();
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Category model) {
        // Columns are looked up by name, so their order in the cursor does not matter.
        model.setTableKey(cursor.getIntOrDefault("table_key"));
        model.setCategoryId(cursor.getStringOrDefault("category_id"));
        model.setCategoryName(cursor.getStringOrDefault("category_name"));
        model.setColor(cursor.getStringOrDefault("color"));
        model.setTotalCount(cursor.getIntOrDefault("total_count"));
    }

    @Override
    public boolean exists(Category model, DatabaseWrapper wrapper) {
        // A key of 0 or less short-circuits to false without querying; otherwise a COUNT on the
        // key decides. Example: a new Category with key 0 reports false.
        return model.getTableKey() > 0 && SQLite.selectCountOf()
                .from(Category.class).where(getPrimaryConditionClause(model))
                .hasData(wrapper);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Category model) {
        // Rows are matched by table_key alone; update, delete and exists all locate the row
        // through this clause.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(tableKeyProperty.eq(model.getTableKey()));
        return clause;
    }

    @Override
    public final Category newInstance() {
        // Blank instance for loadFromCursor to fill; its strings keep their empty defaults until
        // set.
        return new Category();
    }

}
