// Stand-in for Firebase's component (not served here): keeps the factory that builds the interface.
package com.google.firebase.components;

public class b<T> {

    private final ComponentFactory<T> factory;

    private b(ComponentFactory<T> factory) {
        this.factory = factory;
    }

    /**
     * anInterface is not recorded.
     */
    public static <T> Builder<T> a(Class<T> anInterface) {
        return new Builder<>();
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    public static class Builder<T> {

        private ComponentFactory<T> factory;

        private Builder() {
        }

        /** Adds a dependency; nothing here resolves dependencies, so it is not kept. */
        public Builder<T> a(n dependency) {
            return this;
        }

        /** Sets the factory. */
        public Builder<T> a(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        /** Builds the component. */
        public b<T> c() {
            // Builds even with no factory set, where Firebase's builder throws.
            return new b<>(factory);
        }
    }
}
