package com.lantano.adsmobusi2;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.io.IOException;

public final class AdsInterstitial extends AbsLantanoAds {

    /**
     * Default config so that load() works without setAdConfig.
     */
    public AdsInterstitial() {
        config = AdConfig.createInterstitial();
    }

    @Override
    public void load(@NonNull final AdConfig config) {
        // An invalid config returns without notifying the listener.
        if (!PreConditions.checkAdConfig(config, AdType.INTERSTITIAL)) return;
        AdsInterstitial.this.config = config;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    adInfo = Network.getAds(config);
                    // Creatives are downloaded only when the backend marks the ad loaded and a
                    // path exists for this orientation; without one, or with an empty creative,
                    // the ad ends up as not loaded.
                    if (adInfo.isLoaded() && adInfo.checkCreatives()) adInfo.loadCreatives();
                    else adInfo.setLoaded(false);
                } catch (IllegalArgumentException | IOException e) {
                    adInfo.setLoaded(false);
                }
                AdsLogger.INSTANCE.d("Load:", config.getType(), adInfo.isLoaded());
                DelegateManager.INSTANCE.notifyOnLoad(listener, config.getType(), adInfo.isLoaded());
            }
        }).start();
    }

    @Override
    public boolean show(@NonNull Activity activity) {
        // Shows nothing and returns false unless the activity passes its check and the ad is
        // loaded.
        if (PreConditions.checkActivity(activity) && isLoaded()) {
            AdsInterstitialActivity.start(activity, adInfo, listener);
            return true;
        }
        return false;
    }

}
