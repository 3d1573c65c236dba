// Stand-in for the com.annas.admobads ad helper library, over the Google Mobile Ads stand-in: no
// native ad ever loads, so nothing is added to the screen.
package com.annas.admobads;

import android.app.Activity;

public class NativeManager {
    public static void showNativeAds(Activity activity, String adId) {
    }
}
