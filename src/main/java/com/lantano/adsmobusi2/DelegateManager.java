/*
 * Passes each ad event on to a listener that may be null; a null listener drops the event. Calls
 * run on whichever thread makes them.
 */
package com.lantano.adsmobusi2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Helper Delegate AdsListener
 */
enum DelegateManager {

    /**
     * Single shared instance; it holds no state.
     */
    INSTANCE;

    public void notifyOnLoad(@Nullable AdsListener listener, @NonNull AdType type, boolean status) {
        if (listener != null) {
            listener.onLoad(type, status);
        }
    }

    public void notifyOnShow(@Nullable AdsListener listener, @NonNull AdType type) {
        if (listener != null) {
            listener.onShow(type);
        }
    }

    public void notifyOnClick(@Nullable AdsListener listener, @NonNull AdType type) {
        if (listener != null) {
            listener.onClick(type);
        }
    }

    public void notifyOnClose(@Nullable AdsListener listener, @NonNull AdType type) {
        if (listener != null) {
            listener.onClose(type);
        }
    }

}
