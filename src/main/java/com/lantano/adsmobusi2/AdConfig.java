/*
 * Holds an ad request as an ordered list of string key-value pairs together with the ad type.
 * Every instance starts with the OS pair ("so","2") and the format code for its type. Publisher or
 * caller pairs follow, and add() can append more later. Duplicate keys are kept in order rather
 * than replaced.
 */
package com.lantano.adsmobusi2;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class AdConfig {

    private final AdType adType;

    public static final String KEY_NETWORK = "idnetwork";
    public static final String KEY_CAMPAIGN = "hashcmpg";
    public static final String KEY_HASHAPP = "hashapp";

    // Internal key-values.
    private static final String KEY_SO = "so";
    private static final String KEY_SO_ANDROID = "2";
    private static final String KEY_PUBLISHER = "idpublisher";
    private static final String KEY_FORMAT = "format";


    /**
     * The list itself is returned by get(), so changes made through it change this config.
     */
    private final List<Pair<String, String>> pairs = new ArrayList<>();

    private AdConfig(@NonNull AdType type) {
        adType = type;
        pairs.clear();
        pairs.add(new Pair<>(KEY_SO, KEY_SO_ANDROID));
        // For REWARDED_VIDEO the list starts as [("so","2"), ("format","4")].
        pairs.add(new Pair<>(KEY_FORMAT, convertAdTypeToBackendType(adType)));
    }

    public AdConfig(@NonNull AdType type, @NonNull String publisherId) {
        this(type);
        pairs.add(new Pair<>(KEY_PUBLISHER, publisherId));
    }

    public AdConfig(@NonNull AdType type, @NonNull List<Pair<String, String>> pairs) {
        this(type);
        this.pairs.addAll(pairs);
    }

    @NonNull
    public AdType getType() {
        return adType;
    }

    @NonNull
    public NetworkType getNetwork() {
        NetworkType type;
        // The first idnetwork pair whose value equals the CROSS or CUSTOM type code decides the
        // result. Pairs that match neither are skipped, and with no match, including when there is
        // no idnetwork pair, the result is GENERAL.
        for (Pair<String, String> pair : pairs)
            if (KEY_NETWORK.equals(pair.first)) {
                try {
                    type = String.valueOf(NetworkType.CROSS.getType()).equals(pair.second)
                            ? NetworkType.CROSS :
                            String.valueOf(NetworkType.CUSTOM.getType()).equals(pair.second)
                                    ? NetworkType.CUSTOM : null;
                    if (type != null) return type;
                } catch (Exception e) {
                    continue;
                }
            }
        return NetworkType.GENERAL;
    }

    public void add(@NonNull String key, @NonNull Object value) {
        pairs.add(new Pair<>(key, String.valueOf(value)));
    }

    @NonNull
    public List<Pair<String, String>> get() {
        return pairs;
    }

    @NonNull
    static String convertAdTypeToBackendType(@NonNull AdType type) {
        switch (type) {
            case BANNER:
                return "1";
            case INTERSTITIAL:
                return "2";
            case VIDEO:
                return "3";
            case REWARDED_VIDEO:
                return "4";
            case AUTO:
                return "5";
        }
        // Reached only for an enum constant the switch does not cover.
        return "-1";
    }

    static AdConfig createBanner() {
        return new AdConfig(AdType.BANNER);
    }

    static AdConfig createInterstitial() {
        return new AdConfig(AdType.INTERSTITIAL);
    }

    static AdConfig createVideo() {
        return new AdConfig(AdType.VIDEO);
    }

    /**
     * Collects pairs in the order they are added; build() places them after the so and format
     * pairs and does not add an idpublisher pair.
     */
    public static class Builder {

        private final AdType adType;

        private final List<Pair<String, String>> pairs = new ArrayList<>();

        public Builder(@NonNull AdType type) {
            this.adType = type;
        }

        @NonNull
        public Builder add(@NonNull String key, @NonNull String value) {
            pairs.add(new Pair<>(key, value));
            return this;
        }

        @NonNull
        public AdConfig build() {
            return new AdConfig(adType, pairs);
        }

    }

}
