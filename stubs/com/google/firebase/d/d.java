// Stand-in for Firebase's global library version registry (not served here): a plain, mutable set.
package com.google.firebase.d;

import java.util.LinkedHashSet;
import java.util.Set;

public class d {

    private static final d INSTANCE = new d();

    private final Set<e> entries = new LinkedHashSet<>();

    private d() {
    }

    /** Returns the one registry. */
    public static d b() {
        return INSTANCE;
    }

    /** Returns the registered entries; callers may add to it. */
    public Set<e> a() {
        return entries;
    }
}
