// Stand-in for AdMob's AdSize (not served here): the two sizes the app asks for.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * These sizes carry no dimensions, unlike AdMob's.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
