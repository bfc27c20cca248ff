// Stand-in for Firebase's component container (not served here): hands out instances to factories.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {

    /** Returns the set of all instances of the interface. */
    <T> Set<T> b(Class<T> anInterface);
}
