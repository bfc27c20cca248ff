// Stand-in for DBFlow 4.x (not served here): the app's generated holder fills these in.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DatabaseHolder {

    /**
     * No type converters or database lookup maps are kept here.
     */
    final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();

    final List<DatabaseDefinition> databaseDefinitions = new ArrayList<>();
}
