// Stand-in for the mobile ads SDK (not served): an interstitial that never has an ad, so a screen
// that checks isLoaded() always goes straight on.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Nothing is fetched: there is no ad server here. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    /** Never reached while isLoaded() is false; an ad that is not loaded is not shown. */
    public void show() {
    }
}
