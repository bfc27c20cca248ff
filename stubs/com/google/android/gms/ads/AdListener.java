// Stand-in for AdMob's AdListener (not served here): callers override onAdLoaded, which is never called.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded here; AdMob's has more callbacks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
