/*
 * Full-screen interstitial activity. It locks the orientation the device has at launch, lays the
 * creative under a close button, and sends a click when the creative is tapped. It then marks the
 * shared AdInfo as used.
 */
package com.lantano.adsmobusi2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public final class AdsInterstitialActivity extends AbsActivity {

    public static void start(@NonNull Context context, @NonNull AdInfo info, @NonNull AdsListener listener) {
        // The orientation is read from the launching context, so the ad keeps the side the app was
        // on.
        start(context, AdsInterstitialActivity.class, getOrientation(context), info, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first: it requests the window features and may finish when no ad is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ads_interstitial);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Inserted at index 0 so the close button from the layout is drawn on top of the creative.
        View content = InterstitialFactory.getInterstitial(AdsInterstitialActivity.this, adInfo);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.makeClick(AdsInterstitialActivity.this, adInfo, listener, firstClickAttempt))
                    firstClickAttempt = false;
            }
        });
        ((FrameLayout) findViewById(R.id.root)).addView(content, 0, params);
        // The ad object that launched this passes this same AdInfo, so its isLoaded turns false
        // and the ad cannot be shown again without a new load.
        adInfo.setLoaded(false);
    }

}
