/*
 * Checks that the factory from b.b() yields name/version pairs joined by single spaces. The
 * entries the container returns for type e come first, then the entries in the set from d.b().a(),
 * each group in insertion order. The test changes that second set and restores it afterwards.
 */
package com.google.firebase.d;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;

public class UserAgentTest {

    /**
     * Anonymous e whose a() returns the name and b() returns the version.
     */
    private static e lib(String name, String version) {
        return new e() {
            public String a() { return name; }
            public String b() { return version; }
        };
    }

    private static String userAgent(e... component) {
        // A LinkedHashSet keeps the argument order, which the expected strings depend on.
        Set<e> set = new LinkedHashSet<>(Arrays.asList(component));
        return b.b().getFactory().create(new com.google.firebase.components.ComponentContainer() {
            @SuppressWarnings("unchecked")
            public <T> Set<T> b(Class<T> type) {
                // Fails the test if the factory asks the container for any type other than e.
                assertEquals(e.class, type);
                return (Set<T>) set;
            }
        }).a();
    }

    @Test
    public void joinsComponentThenRegistryVersions() {
        Set<e> registry = d.b().a();
        Set<e> saved = new LinkedHashSet<>(registry);
        // The set is emptied for the test and its old contents are put back in finally, so other
        // tests see it as before.
        registry.clear();
        try {
            assertEquals("", userAgent());
            assertEquals("fire-core/16.0.6 fire-rc/16.1.2", userAgent(lib("fire-core", "16.0.6"), lib("fire-rc", "16.1.2")));
            registry.add(lib("unity", "2018.3"));
            registry.add(lib("cocos", "3.1"));
            // The registry entries follow the component entries, in the order they were added.
            assertEquals("fire-core/16.0.6 fire-rc/16.1.2 unity/2018.3 cocos/3.1",
                    userAgent(lib("fire-core", "16.0.6"), lib("fire-rc", "16.1.2")));
        } finally {
            registry.clear();
            registry.addAll(saved);
        }
    }
}
