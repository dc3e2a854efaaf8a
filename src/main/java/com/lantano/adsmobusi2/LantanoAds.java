package com.lantano.adsmobusi2;

import androidx.annotation.NonNull;

public interface LantanoAds {

    String VERSION = "2.1.1";

    /**
     * Load an ad with the given configuration.
     *
     * @param adConfig the type of Ad to be displayed.
     */
    void load(@NonNull AdConfig adConfig);

    /**
     * Method to identify if an Ad can be shown to the user.
     *
     * @return True if Ad can be shown. False otherwise.
     */
    boolean isLoaded();

    /**
     * Specify the listener interface to receive notifications about Ad events.
     *
     * @param adsListener Delegate to receive notifications
     * @see AdsListener
     */
    void setListener(@NonNull AdsListener adsListener);

    /**
     * Set the AdConfig used for the load operation.
     *
     * @param adConfig AdConfig used.
     */
    void setAdConfig(@NonNull AdConfig adConfig);

    /**
     * Load the ad using the current configuration.
     */
    void load();
}
