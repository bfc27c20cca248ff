// Stand-in for Firebase's component (not served here): an interface, its dependencies and the factory that builds it.
package com.google.firebase.components;

import java.util.HashSet;
import java.util.Set;

public class b<T> {

    private final Class<T> anInterface;
    private final Set<n> dependencies;
    private final ComponentFactory<T> factory;

    private b(Class<T> anInterface, Set<n> dependencies, ComponentFactory<T> factory) {
        this.anInterface = anInterface;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static <T> Builder<T> a(Class<T> anInterface) {
        return new Builder<>(anInterface);
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    public static class Builder<T> {

        private final Class<T> anInterface;
        private final Set<n> dependencies = new HashSet<>();
        private ComponentFactory<T> factory;

        private Builder(Class<T> anInterface) {
            this.anInterface = anInterface;
        }

        /** Adds a dependency. */
        public Builder<T> a(n dependency) {
            dependencies.add(dependency);
            return this;
        }

        /** Sets the factory. */
        public Builder<T> a(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        /** Builds the component. */
        public b<T> c() {
            return new b<>(anInterface, dependencies, factory);
        }
    }
}
