// Stand-in for DBFlow 4.x (not served here): opens one SQLite file and creates its tables.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class DatabaseDefinition {

    private final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();

    private SQLiteOpenHelper openHelper;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract boolean isForeignKeysSupported();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract int getDatabaseVersion();

    public abstract String getDatabaseName();

    public abstract boolean isInMemory();

    public abstract boolean backupEnabled();

    protected void addModelAdapter(ModelAdapter<?> modelAdapter, DatabaseHolder holder) {
        modelAdapters.add(modelAdapter);
        holder.modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
        if (!holder.databaseDefinitions.contains(this)) {
            holder.databaseDefinitions.add(this);
        }
    }

    void open(Context context) {
        // The in-memory, foreign-key, consistency and backup flags are never read here.
        openHelper = new SQLiteOpenHelper(context, getDatabaseName(), null, getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Reruns the creation queries rather than running migrations as DBFlow does.
                createTables(db);
            }
        };
    }

    private void createTables(SQLiteDatabase db) {
        for (ModelAdapter<?> modelAdapter : modelAdapters) {
            db.execSQL(modelAdapter.getCreationQuery());
        }
    }

    public DatabaseWrapper getWritableDatabase() {
        return new DatabaseWrapper(openHelper.getWritableDatabase());
    }
}
