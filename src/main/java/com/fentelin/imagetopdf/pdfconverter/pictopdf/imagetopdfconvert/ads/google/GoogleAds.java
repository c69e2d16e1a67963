/*
 * Keeps one AdRequest and the latest interstitial in static fields that every caller shares.
 * buildAdRequest must run before loadBanner or initInterstitial, because both pass the stored
 * request as it stands. showInterstitial acts only on the ad from the most recent initInterstitial
 * call.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.ads.google;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the Google banner and interstitial with one shared request.
 */
public class GoogleAds {
    private static AdRequest adRequest;
    private static InterstitialAd interstitial;

    public interface AdStatusListener {
        void onStatusChanged(boolean isAdLoaded, String status);
    }

    public static void buildAdRequest() {
        adRequest = new AdRequest.Builder().build();
    }

    public static void loadBanner(AdView adView) {
        adView.loadAd(adRequest);
    }

    /**
     * Loads the interstitial and reports whether it loaded.
     */
    public static void initInterstitial(InterstitialAd ad, final AdStatusListener listener) {
        // Each call replaces the stored ad, so only the last one given can be shown.
        interstitial = ad;
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onStatusChanged(true, "loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onStatusChanged(false, "failed: " + errorCode);
            }
        });
        ad.loadAd(adRequest);
    }

    public static void showInterstitial() {
        // Does nothing while no ad was given or the ad has not finished loading, so it can be
        // called at any time.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
