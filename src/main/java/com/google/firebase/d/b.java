/*
 * Builds one space-separated string of "x/y" pairs from e entries. The pairs from the
 * constructor's set are joined once and stored, and each call to a() appends the pairs from the d
 * source's current set. The static b() builds a component of type g that depends on e, via
 * n.c(e.class), and constructs this class from the container's e set and d.b().
 */
package com.google.firebase.d;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

public class b implements g {
    private final String a;
    private final d b_3;

    b(Set<e> set, d source) {
        a = a(set);
        this.b_3 = source;
    }

    /**
     * Pairs are joined in the set's iteration order with one space between them and none at the
     * end, so an empty set yields "". Example: entries (p,1) and (q,2) give "p/1 q/2".
     */
    private static String a(Set<e> set) {
        StringBuilder builder = new StringBuilder();
        for (Iterator<e> iterator = set.iterator(); iterator.hasNext(); ) {
            e entry = iterator.next();
            builder.append(entry.a())
                    .append('/')
                    .append(entry.b());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String a() {
        // The source set is read on every call. When it is empty, the fixed part is returned alone
        // so no trailing space appears.
        if (b_3.a().isEmpty()) {
            return a;
        }
        return a + ' ' + a(b_3.a());
    }

    public static com.google.firebase.components.b<g> b() {
        return com.google.firebase.components.b.a(g.class)
                .a(n.c(e.class))
                .a(container -> new b(container.b(e.class), d.b()))
                .c();
    }
}
