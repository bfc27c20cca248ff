// Stand-in for DBFlow 4.x (not served here): loads the generated holder and keeps its adapters.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Map;

public final class FlowManager {

    private static Map<Class<?>, ModelAdapter<?>> modelAdapters;

    private FlowManager() {
    }

    public static void init(FlowConfig config) {
        DatabaseHolder holder;
        try {
            holder = (DatabaseHolder) Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder").newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load GeneratedDatabaseHolder", e);
        }
        for (DatabaseDefinition definition : holder.databaseDefinitions) {
            definition.open(config.getContext());
        }
        modelAdapters = holder.modelAdapters;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        // A class with no adapter gives null here, where DBFlow throws InvalidDBConfiguration.
        return (ModelAdapter<T>) modelAdapters.get(modelClass);
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> modelClass) {
        return getModelAdapter(modelClass).getDatabaseDefinition().getWritableDatabase();
    }
}
