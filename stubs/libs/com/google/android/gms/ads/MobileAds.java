// Stand-in for AdMob, which no reachable registry serves (see README). It shows no real ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
