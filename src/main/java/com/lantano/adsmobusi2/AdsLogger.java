package com.lantano.adsmobusi2;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Helper Lantano Ads Logger
 */
public enum AdsLogger {

    INSTANCE;

    public static final String TAG = "LantanoAds";

    private boolean logging = false;

    /**
     * Enable or disable the logging library.
     *
     * @param enable True to enable and false to disable.
     */
    public void setLogging(boolean enable) {
        if (enable) {
            Log.d(TAG, "LantanoAds version " + LantanoAds.VERSION + "/20110");
        }

        logging = enable;
    }

    public void d(Object... messages) {
        if (logging) {
            Log.d(TAG, this.makeString(messages));
        }
    }


    @Nullable
    private String makeString(Object[] parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part).append(" ");
        }
        return builder.toString();
    }


}
