// Stand-in for Firebase's library version entry (not served here): a library's name and version.
package com.google.firebase.d;

public interface e {

    /** The library's name. */
    String a();

    /** The library's version. */
    String b();
}
