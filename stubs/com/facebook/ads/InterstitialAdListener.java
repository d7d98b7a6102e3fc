// Stand-in for the Facebook Audience Network SDK, which is an ad service that is not rebuilt here:
// only the members that this app overrides, under the names it overrides them.
package com.facebook.ads;

public interface InterstitialAdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
