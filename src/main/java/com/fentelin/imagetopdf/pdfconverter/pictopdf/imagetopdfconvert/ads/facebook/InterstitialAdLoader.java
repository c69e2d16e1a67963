/*
 * Starts loading the given Audience Network interstitial; showing it is left to the caller.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.ads.facebook;

import com.facebook.ads.InterstitialAd;

/**
 * Loads an Audience Network interstitial.
 */
public class InterstitialAdLoader {

    public void load(InterstitialAd ad) {
        ad.loadAd();
    }
}
