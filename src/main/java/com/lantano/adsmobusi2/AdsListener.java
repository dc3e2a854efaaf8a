package com.lantano.adsmobusi2;

import androidx.annotation.NonNull;

/**
 * Listener to be notified on events.
 * <p>
 * You can override these methods to be notified of Ad states.
 */
public abstract class AdsListener implements DelegateInterface {

    /**
     * Method invoked after an Ad is loaded.
     *
     * @param adType The Ad object type
     * @param status The status of load operation. True means success.
     */
    public void onLoad(@NonNull AdType adType, boolean status) {
    }

    /**
     * Method invoked when an Ad is shown by the framework.
     *
     * @param adType The Ad object type
     */
    public void onShow(@NonNull AdType adType) {
    }

    /**
     * Method invoked when an Ad is clicked by the user.
     *
     * @param adType The Ad object type
     */
    public void onClick(@NonNull AdType adType) {
    }

    /**
     * Method invoked when an Ad has been closed by the user.
     *
     * @param adType The Ad object type
     */
    public void onClose(@NonNull AdType adType) {
    }

}
