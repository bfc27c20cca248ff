// Stand-in for the Consent SDK's ConsentInformation (not served here): no consent server, so every update fails.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static final ConsentInformation INSTANCE = new ConsentInformation();

    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Always fails at once, where the SDK would ask its consent server.
        listener.onFailedToUpdateConsentInfo("No consent server available");
    }
}
