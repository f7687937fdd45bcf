package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad listener. onAdClosed runs when an ad is closed; by
 * default it does nothing.
 */
public class AdListener {

    public void onAdClosed() {
    }
}
