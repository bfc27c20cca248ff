// Stand-in for DBFlow 4.x (not served here): save/update/delete through the model's adapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class BaseModel {

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getModelAdapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    public boolean save() {
        ModelAdapter<BaseModel> adapter = getModelAdapter();
        DatabaseWrapper database = FlowManager.getWritableDatabaseForTable(getClass());
        if (adapter.exists(this, database)) {
            // When the update changes no row, this returns false, while DBFlow's save then falls
            // back to an insert.
            return update();
        }
        DatabaseStatement statement = database.compileStatement(adapter.getInsertStatementQuery());
        try {
            adapter.bindToInsertStatement(statement, this, 0);
            long id = statement.executeInsert();
            if (id > 0) {
                adapter.updateAutoIncrement(this, id);
            }
            return id > 0;
        } finally {
            statement.close();
        }
    }

    public boolean update() {
        ModelAdapter<BaseModel> adapter = getModelAdapter();
        DatabaseWrapper database = FlowManager.getWritableDatabaseForTable(getClass());
        DatabaseStatement statement = database.compileStatement(adapter.getUpdateStatementQuery());
        try {
            adapter.bindToUpdateStatement(statement, this);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    public boolean delete() {
        ModelAdapter<BaseModel> adapter = getModelAdapter();
        DatabaseWrapper database = FlowManager.getWritableDatabaseForTable(getClass());
        DatabaseStatement statement = database.compileStatement(adapter.getDeleteStatementQuery());
        try {
            adapter.bindToDeleteStatement(statement, this);
            // No model-change notification is sent here or in save and update, unlike DBFlow.
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }
}
