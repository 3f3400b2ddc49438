package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.utils;

public class Constant {

    /**
     * Set by SplashScreen when its splash interstitial loaded. The compass screen picks its ad
     * cadence by it.
     */
    public static boolean isSplashAdLoaded = false;

    /**
     * Base address of the places service that the autosuggest searches ask.
     */
    public static String PLACES_URL = "https://places.cit.api.here.com";
}
