// Stand-in for the Google Mobile Ads SDK, which is an ad service that is not rebuilt here. No ad
// network is reachable, so a load requests nothing, no ad is ever loaded and none is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * Ignored, whereas the SDK's ad needs the unit ID set before loadAd is called.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** There is no ad network: nothing loads and the listener hears nothing. */
    public void loadAd(AdRequest request) {
    }

    /** Shows the loaded ad: there is none. */
    public void show() {
    }
}
