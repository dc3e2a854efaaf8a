package com.garmedex.mediationlayer.mediationadapters.interfaces;

/**
 * How a provider turns its SDK's outcomes into events for the host.
 */
public interface NotifyingInterface {

    void providerLoaded(boolean success, String message);

    void providerShowed(String providerId);

    void providerClicked();

    void providerClosed(boolean rewarded);

}
