// Stand-in for the AdMob mediation adapter class in this project, not the real library.
// It only serves as the key of a network extras bundle in an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
