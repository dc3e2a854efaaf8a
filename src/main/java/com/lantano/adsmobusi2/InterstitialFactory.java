/*
 * Builds the full-screen interstitial view for an ad. Like the banner factory, it picks an
 * animated or a static view from the current orientation's two paths and decodes that
 * orientation's cached bytes. It uses FIT_CENTER and sets no layout params, so the container
 * decides the size. An ad that is not loaded, or an exception while building, gives emptyAd.
 */
package com.lantano.adsmobusi2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Movie;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

final class InterstitialFactory extends AdsFactory {

    private InterstitialFactory() {
    }

    @NonNull
    static View getInterstitial(@NonNull Context context, @NonNull AdInfo adInfo) {

        if (adInfo.isLoaded()) {
            if (Utils.isScreenOrientationPortrait()) {
                // If either the normal or the large path for this orientation is animated, the
                // animated view is used.
                if (isAnimateFormat(adInfo.getPortraitPath()) || isAnimateFormat(adInfo.getPortraitLargePath())) {
                    return animateInterstitial(context, adInfo);
                } else {
                    return staticInterstitial(context, adInfo);
                }
            } else {
                if (isAnimateFormat(adInfo.getLandscapePath()) || isAnimateFormat(adInfo.getLandscapeLargePath())) {
                    return animateInterstitial(context, adInfo);
                } else {
                    return staticInterstitial(context, adInfo);
                }
            }
        } else {
            return emptyAd(context);
        }
    }


    @NonNull
    private static View staticInterstitial(@NonNull Context context, @NonNull AdInfo interstitial) {
        try {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            // If the bytes cannot be decoded, BitmapFactory returns null and setImageBitmap
            // accepts it, so the result is a blank ImageView rather than emptyAd.
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(Utils.getScreenOrientatedCache(interstitial), 0, Utils.getScreenOrientatedCache(interstitial).length));

            return imageView;
        } catch (Exception e) {
            return emptyAd(context);
        }
    }


    @NonNull
    private static View animateInterstitial(@NonNull Context context, @NonNull AdInfo interstitial) {
        try {
            AnimateBannerView animateImageView = new AnimateBannerView(context);
            animateImageView.setBackgroundColor(Color.TRANSPARENT);
            animateImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            animateImageView.setAdjustViewBounds(true);
            // If decoding fails, a null Movie is stored; play and onDraw both skip it, which
            // leaves a blank view instead of falling to emptyAd.
            animateImageView.setBanner(Movie.decodeByteArray(Utils.getScreenOrientatedCache(interstitial), 0, Utils.getScreenOrientatedCache(interstitial).length));
            animateImageView.play();

            return animateImageView;
        } catch (Exception e) {
            return emptyAd(context);
        }
    }

}
