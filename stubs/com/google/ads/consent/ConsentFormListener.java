// Stand-in for the Consent SDK's ConsentFormListener (not served here): callers override what they need.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String errorDescription) {
    }
}
