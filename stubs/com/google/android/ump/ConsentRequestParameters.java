// Stand-in for the User Messaging Platform consent SDK (part of the ad service, not rebuilt here):
// consent is not required, ads may be requested, and every callback reports no error.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        /**
         * Drops the flag; the SDK sends it with requests.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
