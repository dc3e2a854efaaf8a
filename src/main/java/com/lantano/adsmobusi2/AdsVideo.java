/*
 * Loads a video ad on a background thread and later opens a full-screen player for it. load checks
 * the config, keeps it, fetches ad info over the network, loads its creatives when the fetch
 * reports it loaded, and then reports the result to the listener. show opens AdsVideoActivity with
 * the ad info and listener that this class shares with its base class.
 */
package com.lantano.adsmobusi2;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.io.IOException;

public final class AdsVideo extends AbsLantanoAds {
    public AdsVideo() {
        config = AdConfig.createVideo();
    }

    @Override
    public void load(@NonNull AdConfig adConfig) {
        // If the config fails the video-type check, nothing is loaded and the listener is never
        // called.
        if (PreConditions.checkAdConfig(adConfig, AdType.VIDEO)) {
            this.config = adConfig;

            // The request runs off the calling thread, so the listener's onLoad is also called on
            // this worker thread, not the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Make request to realize the Ads
                        adInfo = Network.getAds(adConfig);
                        if (adInfo.isLoaded()) {
                            adInfo.loadCreatives();
                        }
                    } catch (IllegalArgumentException | IOException e) {
                        adInfo.setLoaded(false);
                    }

                    AdsLogger.INSTANCE.d("Load:", adConfig.getType(), adInfo.isLoaded());

                    // Notify
                    DelegateManager.INSTANCE.notifyOnLoad(listener, adConfig.getType(), adInfo.isLoaded());
                }
            }).start();
        }
    }

    @Override
    public boolean show(@NonNull Activity activity) {
        // Returns false and starts nothing when the activity fails its check or no ad is loaded;
        // otherwise the player gets the current adInfo and listener.
        if (PreConditions.checkActivity(activity) && isLoaded()) {
            AdsVideoActivity.start(activity, adInfo, listener);
        } else {
            return false;
        }

        return true;
    }
}
