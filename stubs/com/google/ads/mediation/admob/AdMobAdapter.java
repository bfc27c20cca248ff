// Stand-in for AdMob's mediation adapter (not served here): used only as the key for extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
