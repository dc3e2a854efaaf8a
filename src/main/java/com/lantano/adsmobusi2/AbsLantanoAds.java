package com.lantano.adsmobusi2;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Shared base for non-view ad formats. It keeps the config, the current ad and the listener;
 * load() reloads with the stored config, and an ad counts as loaded only if the backend flag is
 * set and a creative path exists for the current orientation.
 */
abstract class AbsLantanoAds implements LantanoAds {

    AdConfig config;

    AdInfo adInfo = new AdInfoBuilder().setLoaded(false).createAdInfo();

    AdsListener listener;

    @Override
    public void setAdConfig(@NonNull AdConfig config) {
        this.config = config;
    }

    @Override
    public void load() {
        load(config);
    }

    @Override
    public boolean isLoaded() {
        return adInfo.isLoaded() && adInfo.checkCreatives();
    }

    @Override
    public void setListener(@NonNull AdsListener listener) {
        this.listener = listener;
    }

    abstract boolean show(@NonNull Activity activity);

}
