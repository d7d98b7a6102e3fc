// Stand-in for the Google Mobile Ads SDK, which is an ad service that is not rebuilt here: only the
// members that this app overrides.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded, unlike the SDK class, which also has onAdClosed and onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
