// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no ad ever loads.
// Only its class is named, as the key of network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
