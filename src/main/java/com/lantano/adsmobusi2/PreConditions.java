/*
 * Guards for entry points: each check logs why it failed under the SampleAds tag and returns false
 * instead of throwing, so callers can give up quietly.
 */
package com.lantano.adsmobusi2;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class PreConditions {

    static boolean checkActivity(@Nullable final Activity activity){
        if (activity == null) {
            Log.d("SampleAds", "Context must be NOT null");
            return false;
        }

        return true;
    }

    /**
     * Rejects a null config, and one built for a different AdType than the caller expects.
     */
    static boolean checkAdConfig(@Nullable final AdConfig adConfig, @NonNull final AdType adType){
        if (adConfig == null) {
            Log.d("SampleAds", "One or more arguments are NULL");
            return false;
        }else if(adConfig.getType() != adType){
            Log.d("SampleAds", "AdConfig has wrong AdType");
            return false;
        }

        return true;
    }
}
