/*
 * Helpers shared by ad views: opening an ad's link and reporting the click, firing its tracking
 * pixel, and choosing which of four creatives (portrait or landscape, normal or large) fits the
 * screen. Orientation and width come from the system Resources configuration, so the choice
 * follows the whole display.
 */
package com.lantano.adsmobusi2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class Utils {

    /**
     * Width in dp at or above which the large variants are chosen; e.g. 800dp picks large, 727dp
     * does not.
     */
    private static final int BANNER_WIDTH_LARGE = 728;

    private Utils(){}

    static boolean makeClick(@NonNull final Context context, @NonNull final AdInfo adInfo,
            @NonNull final AdsListener adsListener, final boolean callDelegates){

        if(adInfo != null && !TextUtils.isEmpty(adInfo.getLink())){
            try {
                // Any failure here, such as no app able to handle the URI, lands in the catch and
                // returns false without notifying listeners.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.getLink())));

                // Listeners hear of the click only after the activity has started.
                if(callDelegates){
                    AdsLogger.INSTANCE.d("Click:", adInfo.getType());
                    DelegateManager.INSTANCE.notifyOnClick(adsListener, adInfo.getType());
                }

                return true;
            }catch(final Exception ignored){
            }
        }

        return false;
    }

    static void sendPixel(@NonNull final AdInfo adInfo){
        // The pixel request runs on the calling thread and blocks it until the response code
        // arrives.
        if(!TextUtils.isEmpty(adInfo.getPixel())){
            Network.sendPixel(adInfo.getPixel());
        }
    }

    @Nullable
    static String getScreenOrientatedPath(@NonNull final AdInfo adInfo){
        if (isScreenOrientationPortrait()) {
            if(isScreenWidthLarge()){
                return adInfo.getPortraitLargePath();
            }

            return adInfo.getPortraitPath();
        } else {
            if(isScreenWidthLarge()){
                return adInfo.getLandscapeLargePath();
            }

            return adInfo.getLandscapePath();
        }
    }

    /**
     * Mirrors getScreenOrientatedPath branch for branch, so a path and its cached bytes stay
     * paired for the same screen state.
     */
    @Nullable
    static byte[] getScreenOrientatedCache(@NonNull final AdInfo adInfo){
        if (isScreenOrientationPortrait()) {
            if(isScreenWidthLarge()){
                return adInfo.getPortraitLargeCache();
            }

            return adInfo.getPortraitCache();
        } else {
            if(isScreenWidthLarge()){
                return adInfo.getLandscapeLargeCache();
            }

            return adInfo.getLandscapeCache();
        }
    }

    static boolean isScreenOrientationPortrait(){
        // Any other orientation value, including undefined, is treated as landscape.
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static boolean isScreenWidthLarge(){
        return Resources.getSystem().getConfiguration().screenWidthDp >= BANNER_WIDTH_LARGE;
    }
}
