/*
 * Stand-in for the ad SDK's interstitial: loadAd() marks it loaded and tells the listener, b() says
 * whether it is loaded and c() shows it, which uses it up. It fetches and shows no real ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null;
        if (loaded && listener != null) {
            listener.d();
        }
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
        loaded = false;
    }
}
