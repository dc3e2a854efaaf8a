/*
 * Small view helpers for ad creatives.
 */
package com.lantano.adsmobusi2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.Locale;

class AdsFactory {

    static boolean isAnimateFormat(@NonNull String path) {
        // Case-insensitive substring test, so "img/Banner.GIF?v=2" counts as animated.
        return path.toLowerCase(Locale.ROOT).contains(".gif");
    }

    @NonNull
    static View emptyAd(@NonNull Context context) {
        return new ImageView(context);
    }

}
