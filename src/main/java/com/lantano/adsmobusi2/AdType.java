package com.lantano.adsmobusi2;

/**
 * Ad formats. The order is the backend's: "format" n is values()[n - 1].
 */
public enum AdType {

    BANNER,
    INTERSTITIAL,
    VIDEO,
    REWARDED_VIDEO,
    AUTO

}
