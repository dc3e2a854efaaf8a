/*
 * Builds the banner view for an ad. It picks an animated or a static view depending on whether the
 * current orientation's normal or large path is an animated format, decodes that orientation's
 * cached bytes, and sizes the view to full width with a height taken from the image's aspect
 * ratio, capped. An ad that is not loaded, or any failure while decoding or sizing, gives the
 * empty placeholder from emptyAd.
 */
package com.lantano.adsmobusi2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Movie;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

final class BannerFactory extends AdsFactory {

    /**
     * Height cap in dp; it is also limited by the image's own pixel height, see
     * calculateBannerHeight.
     */
    private static final int BANNER_MAX_HEIGHT_DP = 70;

    private BannerFactory() {
    }


    @NonNull
    static View getBanner(@NonNull Context context, @NonNull AdInfo banner) {

        if (banner.isLoaded()) {
            if (Utils.isScreenOrientationPortrait()) {
                // If either path for this orientation is animated, the animated view is used; the
                // bytes shown always come from Utils.getScreenOrientatedCache.
                if (isAnimateFormat(banner.getPortraitPath()) || isAnimateFormat(banner.getPortraitLargePath())) {
                    return animateBanner(context, banner);
                } else {
                    return staticBanner(context, banner);
                }
            } else {
                if (isAnimateFormat(banner.getLandscapePath()) || isAnimateFormat(banner.getLandscapeLargePath())) {
                    return animateBanner(context, banner);
                } else {
                    return staticBanner(context, banner);
                }
            }
        } else {
            return emptyAd(context);
        }
    }


    @NonNull
    private static View staticBanner(@NonNull Context context, @NonNull AdInfo banner) {
        try {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);

            // If the bytes cannot be decoded, bitmap is null, bitmap.getWidth throws, and the
            // catch returns emptyAd.
            Bitmap bitmap = BitmapFactory.decodeByteArray(Utils.getScreenOrientatedCache(banner), 0, Utils.getScreenOrientatedCache(banner).length);
            imageView.setImageBitmap(bitmap);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(calculateBannerWidth(), calculateBannerHeight(context, bitmap.getWidth(), bitmap.getHeight())));

            return imageView;
        } catch (Exception e) {
            return emptyAd(context);
        }
    }


    @NonNull
    private static View animateBanner(@NonNull Context context, @NonNull AdInfo banner) {
        try {
            AnimateBannerView animateImageView = new AnimateBannerView(context);
            animateImageView.setBackgroundColor(Color.TRANSPARENT);
            animateImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            animateImageView.setAdjustViewBounds(true);

            // If decoding fails, Movie.decodeByteArray returns null, so movie.width() throws and
            // the catch returns the empty view.
            Movie movie = Movie.decodeByteArray(Utils.getScreenOrientatedCache(banner), 0, Utils.getScreenOrientatedCache(banner).length);
            animateImageView.setBanner(movie);
            animateImageView.setLayoutParams(new FrameLayout.LayoutParams(calculateBannerWidth(), calculateBannerHeight(context, movie.width(), movie.height())));
            animateImageView.play();

            return animateImageView;
        } catch (Exception e) {
            return emptyAd(context);
        }
    }


    private static int calculateBannerHeight(Context context, int bannerWidth, int bannerHeight) {
        if ((bannerWidth > 0) && (bannerHeight > 0)) {
            final Resources resources = context.getResources();

            // The image's pixel height is used as a dp cap, limited to 70. Example: a 320x50
            // banner on a 1080 px wide screen at density 3 gives cap 50 dp = 150 px and a ratio
            // height of 1080*50/320 = 168, so the result is 150.
            final int heightDp = Math.min(bannerHeight, BANNER_MAX_HEIGHT_DP);
            final int width = context.getResources().getDisplayMetrics().widthPixels;
            final float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, resources.getDisplayMetrics());

            // Height that fills the full display width at the image's aspect ratio; integer
            // division rounds down.
            int calculatedHeight = width * bannerHeight / bannerWidth;

            if (calculatedHeight > height) {
                calculatedHeight = (int) height;
            }

            return calculatedHeight;
        } else {
            // A zero or negative width or height gives height 0.
            return 0;
        }
    }


    private static int calculateBannerWidth() {
        // Matches the full display width that calculateBannerHeight assumes.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
