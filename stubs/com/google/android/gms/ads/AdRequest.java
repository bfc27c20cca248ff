// Stand-in for AdMob's AdRequest (not served here): carries nothing, since no ad is ever loaded.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Every builder option is ignored, and build gives an empty request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
