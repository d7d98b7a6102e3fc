// Stand-in for the Google Mobile Ads SDK, which is an ad service that is not rebuilt here: only the
// members that this app calls.
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * Has only build, unlike the SDK's builder, which also takes keywords.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
