// Stand-in for the Google Cast framework (play-services-cast-framework, not served): the receiver
// app id and media options that OptionsProvider builds.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {
    public final String receiverApplicationId;
    public final CastMediaOptions castMediaOptions;

    public CastOptions(String receiverApplicationId, CastMediaOptions castMediaOptions) {
        this.receiverApplicationId = receiverApplicationId;
        this.castMediaOptions = castMediaOptions;
    }

    public final String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public static class Builder {
        public String receiverApplicationId;
        public CastMediaOptions castMediaOptions;

        public final Builder setReceiverApplicationId(String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public final Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            this.castMediaOptions = castMediaOptions;
            return this;
        }

        public final CastOptions build() {
            return new CastOptions(receiverApplicationId, castMediaOptions);
        }
    }
}
