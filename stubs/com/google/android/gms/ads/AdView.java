// Stand-in for AdMob's AdView (not served here): never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Size, unit id and listener are all discarded.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** No ad network here: nothing loads and the listener is never called. */
    public void loadAd(AdRequest request) {
    }
}
