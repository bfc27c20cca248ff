// Stand-in for DBFlow 4.x (not served here): only carries the application context.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public final class FlowConfig {

    private final Context context;

    private FlowConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * This builder offers no options such as opening databases on init.
         */
        public FlowConfig build() {
            return new FlowConfig(context);
        }
    }
}
