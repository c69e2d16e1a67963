// Stand-in for the Facebook Audience Network SDK (no ad network here): every load ends unfilled.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
