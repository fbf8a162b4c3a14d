// Stand-in for AdMob, which no reachable registry serves (see README). It shows no real ads.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    final Bundle networkExtras;

    private AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    public static class Builder {

        private Bundle networkExtras;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras = extras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
