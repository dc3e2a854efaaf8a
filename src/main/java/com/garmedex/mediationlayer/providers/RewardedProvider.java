package com.garmedex.mediationlayer.providers;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.vungle.VungleMediation;

/**
 * Base of the rewarded-video providers: keeps the host's handler and the ad location, and sends
 * the provider's events to the handler.
 */
public abstract class RewardedProvider implements GeneralInterface {

    /**
     * The shared starter of the provider's SDK; the provider sets it in setUp.
     */
    protected VungleMediation providerManager;

    private MediationEventsHandler eventsHandler;

    private String adLocation;

    public void setUp(@NonNull Config config, boolean fullscreen, MediationEventsHandler eventsHandler) {
        this.eventsHandler = eventsHandler;
    }

    public void load(@NonNull Activity activity) {
        // Nothing to do here; each provider requests its ad.
    }

    public abstract boolean isLoaded();

    public abstract void show(@NonNull Activity activity, @NonNull String placement);

    public abstract void addProviderToMediation();

    public abstract void loadAdFromMediation();

    protected void setAdLocation(String adLocation) {
        this.adLocation = adLocation;
    }

    protected void sendAdEvent(@NonNull String event) {
        sendAdEvent(event, "");
    }

    protected void sendAdEvent(@NonNull String event, String message) {
        if (eventsHandler != null)
            eventsHandler.onAdEvent(event, message == null ? "" : message, getName(), adLocation);
    }

}
