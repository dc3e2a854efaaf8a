package com.garmedex.mediationlayer.mediationadapters.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Handed to a provider's setUp by the mediation host; receives every event the provider sends.
 */
public interface MediationEventsHandler {

    /**
     * @param event      "Loaded", "Error", "Showed", "Reward", "Closed" or "Clicked"
     * @param message    the error's text for "Error", otherwise empty
     * @param provider   the provider's name (GeneralInterface.getName)
     * @param adLocation the placement that show was given, null before the first show
     */
    void onAdEvent(@NonNull String event, @NonNull String message, int provider,
                   @Nullable String adLocation);

}
