/*
 * Stand-in for the Vungle SDK's entry point, which is not served by the package registries and
 * needs Vungle's servers. It keeps the SDK's state in this process: init starts it, loadAd caches
 * a placement's ad, playAd plays a cached ad to its end as a viewer who watched it all. Callbacks
 * are made before each call returns.
 */
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {

    private static boolean initialized;

    private static final Set<String> cached = new HashSet<>();

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        if (appId == null || appId.isEmpty()) {
            callback.onError(new VungleException(VungleException.INVALID_APP_ID));
            return;
        }
        initialized = true;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (!initialized) {
            callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INITIALIZED));
            return;
        }
        cached.add(placementId);
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId) {
        return initialized && cached.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig settings, PlayAdCallback callback) {
        if (!canPlayAd(placementId)) {
            callback.onError(placementId, new VungleException(VungleException.AD_NOT_LOADED));
            return;
        }
        cached.remove(placementId);
        callback.onAdStart(placementId);
        callback.onAdEnd(placementId, true, false);
    }

}
