// Stand-in for Firebase's component dependency (not served here): names an interface a component needs as a set.
package com.google.firebase.components;

public class n {

    private n() {
    }

    /** A dependency on the set of all instances of the interface; nothing here resolves it. */
    public static n c(Class<?> anInterface) {
        return new n();
    }
}
