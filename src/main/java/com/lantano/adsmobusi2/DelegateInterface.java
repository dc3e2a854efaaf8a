package com.lantano.adsmobusi2;

import androidx.annotation.NonNull;

/**
 * Interface implemented by AdsListener
 */
interface DelegateInterface {

    /**
     * Method invoked after an Ad is loaded.
     *
     * @param adType The Ad object type
     * @param status The status of load operation. True means success.
     */
    void onLoad(@NonNull AdType adType, boolean status);

    /**
     * Method invoked when an Ad is shown by the framework.
     *
     * @param adType The Ad object type
     */
    void onShow(@NonNull AdType adType);

    /**
     * Method invoked when an Ad is clicked by the user.
     *
     * @param adType The Ad object type
     */
    void onClick(@NonNull AdType adType);

    /**
     * Method invoked when an Ad has been closed by the user.
     *
     * @param adType The Ad object type
     */
    void onClose(@NonNull AdType adType);

}
