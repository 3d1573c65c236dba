// Stand-in for the User Messaging Platform consent SDK (part of the ad service, not rebuilt here):
// consent is not required, ads may be requested, and every callback reports no error.
package com.google.android.ump;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
