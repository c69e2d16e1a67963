package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.ads.facebook;

/**
 * Audience Network placement ids.
 */
public class FacebookAdIds {
    /** A placeholder: the real id comes with the app's Audience Network account. */
    public static String interstitialPlacementId = "PLACEMENT_ID";
}
