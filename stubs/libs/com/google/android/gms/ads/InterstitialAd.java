// Stand-in for AdMob, which no reachable registry serves (see README). It shows no real ads:
// a load with an ad unit id always fills, non-personalized when the request says npa=1, and
// show() uses the loaded ad up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private boolean loaded;
    private boolean personalized;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null;
        personalized = request.networkExtras == null || !"1".equals(request.networkExtras.getString("npa"));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            Log.d("InterstitialAd", (personalized ? "personalized" : "non-personalized")
                    + " interstitial shown for " + adUnitId);
            loaded = false;
        }
    }
}
