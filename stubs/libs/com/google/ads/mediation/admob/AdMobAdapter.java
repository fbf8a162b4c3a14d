// Stand-in for AdMob, which no reachable registry serves (see README): the key of AdMob's
// network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
