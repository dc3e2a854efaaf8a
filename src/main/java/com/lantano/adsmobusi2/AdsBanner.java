/*
 * A banner view that loads ads and refreshes them by itself. Each load fetches and downloads a new
 * ad on a worker thread, then swaps its view in on the UI thread. A Handler timer repeats the load
 * every refreshTime while the banner counts as on screen. Only the first load reports load and
 * show to the listener; refreshes replace the banner silently. Detaching cancels any refresh that
 * is pending.
 */
package com.lantano.adsmobusi2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public final class AdsBanner extends FrameLayout implements LantanoAds {

    /**
     * Begins as the placeholder view made in init, so the first show has a child to remove.
     */
    private View banner;

    private AdConfig config = AdConfig.createBanner();

    private AdInfo adInfo = new AdInfoBuilder().setLoaded(false).createAdInfo();

    private AdsListener listener;

    /**
     * Created on the thread that builds the view, normally the UI thread, so refresh ticks run
     * there.
     */
    private final Handler repeatHandler = new Handler();

    /**
     * Holds whichever of the three visibility callbacks fired last; a refresh tick that finds it
     * false waits one more interval rather than loading.
     */
    private boolean onScreen = true;

    private boolean firstClickAttempt = true;

    public AdsBanner(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AdsBanner(@NonNull Context context) {
        this(context, null);
    }

    public AdsBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseRepeatMode();
        super.onDetachedFromWindow();
    }

    private void init() {
        banner = BannerFactory.getBanner(getContext(), adInfo);
    }

    @Override
    public void setAdConfig(@NonNull AdConfig config) {
        this.config = config;
    }

    @Override
    public void load() {
        load(config);
    }

    @Override
    public void load(@NonNull final AdConfig config) {
        load(config, true);
    }

    /**
     * firstTime is true for calls from load() and false for timer refreshes, which leave the
     * listener out.
     */
    private void load(@NonNull final AdConfig config, final boolean firstTime) {
        if (!PreConditions.checkAdConfig(config, AdType.BANNER)) return;
        AdsBanner.this.config = config;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The new ad takes the adInfo field only when it is shown, so clicks and the
                // loaded state follow the banner on screen.
                AdInfo next = new AdInfoBuilder().setLoaded(false).createAdInfo();
                try {
                    next = Network.getAds(config);
                    if (next.isLoaded() && next.checkCreatives()) {
                        next.loadCreatives();
                        show(next, firstTime);
                    } else {
                        next.setLoaded(false);
                    }
                } catch (IllegalArgumentException | IOException e) {
                    next.setLoaded(false);
                }
                if (firstTime) {
                    AdsLogger.INSTANCE.d("Load:", config.getType(), next.isLoaded());
                    DelegateManager.INSTANCE.notifyOnLoad(listener, config.getType(), next.isLoaded());
                }
                // A refresh is scheduled even after a failure, using the current adInfo's refresh
                // time, on the UI thread after the show, and only while the banner is attached (a
                // detached banner queues it until it is attached again).
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getWindowToken() != null) resumeRepeatMode();
                    }
                });
            }
        }).start();
    }

    private void show(@NonNull final AdInfo next, final boolean firstTime) {
        // The context must be an Activity; the swap is skipped when the activity check fails.
        if (!PreConditions.checkActivity((Activity) getContext())) return;
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Old view removed, new ad stored and new view built in this order, so the
                    // click listener and isLoaded already see the ad that is on screen.
                    removeView(banner);
                    adInfo = next;
                    banner = BannerFactory.getBanner(getContext(), adInfo);
                    // Full width, using the height the factory gave the banner view.
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            banner.getLayoutParams().height);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    addView(banner, params);
                    banner.setVisibility(VISIBLE);
                    banner.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener reads the adInfo field at click time, so a click after
                            // a refresh uses the ad now shown.
                            if (Utils.makeClick(getContext(), adInfo, listener, firstClickAttempt))
                                firstClickAttempt = false;
                        }
                    });
                    if (firstTime) {
                        AdsLogger.INSTANCE.d("Show:", adInfo.getType());
                        DelegateManager.INSTANCE.notifyOnShow(listener, adInfo.getType());
                    }
                    // The pixel is sent for refreshes too, not only for the first show.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.sendPixel(adInfo);
                        }
                    }).start();
                } catch (Exception ignored) {}
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return adInfo.isLoaded() && adInfo.checkCreatives();
    }

    @Override
    public void setListener(@NonNull AdsListener listener) {
        this.listener = listener;
    }

    private void resumeRepeatMode() {
        // Clearing first keeps at most one refresh pending. A refreshTime of 0 or less turns
        // refreshing off.
        pauseRepeatMode();
        if (adInfo.getRefreshTime() > 0) {
            repeatHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With refreshTime 30000, a tick comes 30 s later; when off screen it waits
                    // another 30 s, and when on screen the load it starts schedules the next tick
                    // itself.
                    if (onScreen) load(config, false);
                    else resumeRepeatMode();
                }
            }, adInfo.getRefreshTime());
        }
    }

    private void pauseRepeatMode() {
        repeatHandler.removeCallbacksAndMessages(null);
    }

    public void pause() {
        pauseRepeatMode();
    }

    public void resume() {
        resumeRepeatMode();
    }

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int state) {
        super.onScreenStateChanged(state);
        // Screen on and the view's visibility write the same flag, so a visibility change to
        // VISIBLE after the screen turns off sets it back to true.
        onScreen = state == SCREEN_STATE_ON;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        onScreen = visibility == VISIBLE;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        onScreen = visibility == VISIBLE;
    }

}
