// Stand-in for AdMob, which no reachable registry serves (see README). It shows no real ads:
// a load with an ad unit id always fills, and show() uses the loaded ad up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            Log.d("InterstitialAd", "interstitial shown for " + adUnitId);
            loaded = false;
        }
    }
}
