// Stand-in for the Consent SDK's ConsentForm (not served here): no form to load, so loading reports an error.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {

    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Always calls onConsentFormError instead of fetching a form, so onConsentFormLoaded never
        // fires.
        if (listener != null) {
            listener.onConsentFormError("No consent form available");
        }
    }

    public void show() {
    }

    public boolean isShowing() {
        return false;
    }

    public static class Builder {

        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
