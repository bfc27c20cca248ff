/*
 * Holds one list category as a DBFlow model: an integer row key plus an id, a name, a color and an
 * item count, each kept in a plain field with a getter and setter. CategoryAdapter reads these
 * accessors to bind columns and calls the setters to load a row back.
 */
package com.midevik.reminder.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class Category extends BaseModel implements Serializable {

    /**
     * Row key, left at 0 until the adapter's updateAutoIncrement writes back the id SQLite
     * assigned on insert; exists() treats 0 or below as never saved.
     */
    private int tableKey;

    /**
     * 列表分类ID
     */
    private String categoryId = "";

    /**
     *  列表分类名称
     */
    private String categoryName = "";

    /**
     *  列表分类颜色
     */
    private String color = "";

    /**
     *  分类下数据条数
     */
    private int totalCount;

    public int getTableKey() {
        return tableKey;
    }

    public void setTableKey(int tableKey) {
        this.tableKey = tableKey;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
