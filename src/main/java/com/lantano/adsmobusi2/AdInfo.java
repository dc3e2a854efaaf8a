/*
 * One ad as returned by the backend: type, refresh time, click link, pixel, four creative paths
 * and a mutable loaded flag. loadCreatives fills the four byte caches and reuses the normal image
 * for a large variant when both paths are equal. It throws IOException when any image comes back
 * empty, so callers mark the ad as not loaded. checkCreatives only asks whether a path exists for
 * the current orientation, and says nothing about downloaded bytes.
 */
package com.lantano.adsmobusi2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

final class AdInfo {

    private final AdType type;
    private final long refreshTime;
    private final String link;
    private final String pixel;

    private final String portraitPath;
    private final String landscapePath;
    private final String portraitLargePath;
    private final String landscapeLargePath;

    /**
     * The caches stay null until loadCreatives runs; their setters are private, so only that
     * method fills them.
     */
    private byte[] portraitCache;
    private byte[] landscapeCache;

    private byte[] portraitLargeCache;
    private byte[] landscapeLargeCache;

    /**
     * The only mutable field besides the caches; callers clear it when creatives fail and after an
     * interstitial has been shown.
     */
    private boolean loaded;

    AdInfo(@NonNull AdType type, long refreshTime, @NonNull String portraitPath,
           @NonNull String landscapePath, @NonNull String portraitLargePath,
           @NonNull String landscapeLargePath, @NonNull String link,
           @NonNull String pixel, boolean loaded) {
        this.type = type;
        this.refreshTime = refreshTime;
        this.portraitPath = portraitPath;
        this.landscapePath = landscapePath;
        this.portraitLargePath = portraitLargePath;
        this.landscapeLargePath = landscapeLargePath;
        this.link = link;
        this.pixel = pixel;
        this.loaded = loaded;
    }

    @NonNull
    AdType getType() {
        return type;
    }

    long getRefreshTime() {
        return refreshTime;
    }

    @NonNull
    String getPortraitPath() {
        return portraitPath;
    }

    @NonNull
    String getLandscapePath() {
        return landscapePath;
    }

    @NonNull
    String getPortraitLargePath() {
        return portraitLargePath;
    }

    @NonNull
    String getLandscapeLargePath() {
        return landscapeLargePath;
    }

    @NonNull
    String getLink() {
        return link;
    }

    @NonNull
    String getPixel() {
        return pixel;
    }

    boolean isLoaded() {
        return loaded;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @NonNull
    byte[] getPortraitCache() {
        return portraitCache;
    }

    private void setPortraitCache(@NonNull byte[] portraitCache) {
        this.portraitCache = portraitCache;
    }

    @NonNull
    byte[] getLandscapeCache() {
        return landscapeCache;
    }

    private void setLandscapeCache(@NonNull byte[] landscapeCache) {
        this.landscapeCache = landscapeCache;
    }

    byte[] getPortraitLargeCache() {
        return portraitLargeCache;
    }

    private void setPortraitLargeCache(byte[] portraitLargeCache) {
        this.portraitLargeCache = portraitLargeCache;
    }

    byte[] getLandscapeLargeCache() {
        return landscapeLargeCache;
    }

    private void setLandscapeLargeCache(byte[] landscapeLargeCache) {
        this.landscapeLargeCache = landscapeLargeCache;
    }

    boolean checkCreatives() {
        // True when Utils.getScreenOrientatedPath returns a non-empty path for this ad.
        return !TextUtils.isEmpty(Utils.getScreenOrientatedPath(this));
    }

    void loadCreatives() throws IOException {
        // The normal images are downloaded first because the mirrored branches below reuse their
        // cached bytes.
        setPortraitCache(Network.getImageByteArray(getPortraitPath()));
        setLandscapeCache(Network.getImageByteArray(getLandscapePath()));
        // If portraitPath and portraitLargePath are both "a.png", only one download happens and
        // the same array fills both caches.
        setPortraitLargeCache(isPortraitMirrored() ? getPortraitCache() :
                Network.getImageByteArray(getPortraitLargePath()));
        setLandscapeLargeCache(isLandscapeMirrored() ? getLandscapeCache() :
                Network.getImageByteArray(getLandscapeLargePath()));
        // A zero-length image in any of the four slots fails the whole ad, mirrored slots
        // included.
        if (getPortraitCache().length == 0 || getLandscapeCache().length == 0
                || getPortraitLargeCache().length == 0 || getLandscapeLargeCache().length == 0) {
            AdsLogger.INSTANCE.d("No fill");
            throw new IOException();
        }
    }

    private boolean isPortraitMirrored() {
        return getPortraitPath().equals(getPortraitLargePath());
    }

    private boolean isLandscapeMirrored() {
        return getLandscapePath().equals(getLandscapeLargePath());
    }

}
