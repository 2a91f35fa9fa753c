// Stand-in for the ad service's listener: override onAdLoaded to hear that an ad is ready.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }
}
