// Stand-in for the Facebook Audience Network SDK, which is an ad service that is not rebuilt here.
// No ad network is reachable, so a load requests nothing, no ad is ever loaded and none is shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * The listener is dropped, while the SDK's ad keeps it to report loads, errors and dismissals.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    /** Loads an ad: there is no ad network, so nothing loads and the listener hears nothing. */
    public void loadAd() {
    }

    /** Whether an ad is loaded: never. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void show() {
    }
}
