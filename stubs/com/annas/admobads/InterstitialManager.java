// Stand-in for the com.annas.admobads ad helper library (not served by any registry reached here),
// over the Google Mobile Ads stand-in: interactions are counted for real; an interstitial is shown
// only when one has loaded, which the stand-in SDK never does.
package com.annas.admobads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialManager {
    private static InterstitialAd interstitialAd;
    private static int interactions;
    private static int interactionLimit;
    private static int requests;
    private static int requestsLimit;

    public static void createInterstitialAd(Context context, String adId) {
        if (requests >= requestsLimit && requestsLimit > 0) {
            return;
        }
        requests++;
        InterstitialAd.load(context, adId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    public static boolean isAdNull() {
        return interstitialAd == null;
    }

    public static void addInteraction() {
        interactions++;
    }

    public static void interactionLimit(int limit) {
        interactionLimit = limit;
    }

    public static void requestsLimit(int limit) {
        requestsLimit = limit;
    }

    public static boolean isInteractionCompeted() {
        return interactions >= interactionLimit;
    }

    /** Shows the loaded ad; when it closes the count starts again and, if asked, the view is clicked again. */
    public static void showInterstitialAd(Activity activity, View view, boolean clickAgain) {
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            return;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                interstitialAd = null;
                interactions = 0;
                if (clickAgain) {
                    view.performClick();
                }
            }
        });
        ad.show(activity);
    }
}
