/*
 * Has no state of its own: all registration happens as a side effect of the one constructor call,
 * whose result is not kept.
 */
package com.raizlabs.android.dbflow.config;

/**
 * Loaded by name from FlowManager.init. The database definition registers its adapters here.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new DatabaseInfolucidnap_reminder_db_v2_Database(this);
    }
}
