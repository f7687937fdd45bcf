package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's interstitial: no ad is fetched or shown. loadAd marks
 * it loaded; show() "shows" it, which closes at once.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    /**
     * Whether an ad is loaded and can be shown.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad: it is used up, and the user closes it at once.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            // Called at once; the SDK waits for the user to close the ad.
            adListener.onAdClosed();
        }
    }
}
