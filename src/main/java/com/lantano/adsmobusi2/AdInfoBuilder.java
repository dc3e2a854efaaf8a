/*
 * Gathers an ad's fields through chained setters that each return this same builder; createAdInfo
 * then hands them to AdInfo's constructor. Until it is set, type is null, the refresh time is 0,
 * loaded is false, and each string is empty. createAdInfo can be called more than once, and each
 * call builds a new AdInfo from the values held at that moment.
 */
package com.lantano.adsmobusi2;

import androidx.annotation.NonNull;

/**
 * Builds an AdInfo. An unset path, link or pixel is empty, which AdInfo treats as absent.
 */
final class AdInfoBuilder {

    /**
     * Not given a default; when setType is skipped, createAdInfo passes null.
     */
    private AdType type;
    private long staticRefreshTime;
    private String staticPortrait = "";
    private String staticLandscape = "";
    private String staticPortraitLarge = "";
    private String staticLandscapeLarge = "";
    private String link = "";
    private String pixel = "";
    /**
     * Defaults to false, so an AdInfo counts as not loaded unless setLoaded(true) is called.
     */
    private boolean loaded;

    AdInfoBuilder setType(@NonNull AdType type) {
        this.type = type;
        return this;
    }

    AdInfoBuilder setStaticRefreshTime(long staticRefreshTime) {
        this.staticRefreshTime = staticRefreshTime;
        return this;
    }

    AdInfoBuilder setStaticPortrait(@NonNull String staticPortrait) {
        this.staticPortrait = staticPortrait;
        return this;
    }

    AdInfoBuilder setStaticLandscape(@NonNull String staticLandscape) {
        this.staticLandscape = staticLandscape;
        return this;
    }

    AdInfoBuilder setStaticPortraitLarge(@NonNull String staticPortraitLarge) {
        this.staticPortraitLarge = staticPortraitLarge;
        return this;
    }

    AdInfoBuilder setStaticLandscapeLarge(@NonNull String staticLandscapeLarge) {
        this.staticLandscapeLarge = staticLandscapeLarge;
        return this;
    }

    AdInfoBuilder setLink(@NonNull String link) {
        this.link = link;
        return this;
    }

    AdInfoBuilder setPixel(@NonNull String pixel) {
        this.pixel = pixel;
        return this;
    }

    AdInfoBuilder setLoaded(boolean loaded) {
        this.loaded = loaded;
        return this;
    }

    @NonNull
    AdInfo createAdInfo() {
        // The arguments must follow AdInfo's parameter order. The six strings share one type, so
        // swapping two of them, such as portrait and landscape, still compiles but puts the wrong
        // address in each field.
        return new AdInfo(type, staticRefreshTime, staticPortrait, staticLandscape,
                staticPortraitLarge, staticLandscapeLarge, link, pixel, loaded);
    }

}
