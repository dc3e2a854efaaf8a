/*
 * Base full-screen activity for showing an ad. Its state is static because start() stores
 * orientation, ad and listener before the intent launches, and the new instance reads them in
 * onCreate and onStart. Each start sends a pixel and a show event, and destroy sends a close
 * event.
 */
package com.lantano.adsmobusi2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

@SuppressLint("Registered")
public class AbsActivity extends Activity {

    static AdsListener listener;

    static AdInfo adInfo = new AdInfoBuilder().setLoaded(false).createAdInfo();

    /**
     * Static, so it is shared by every subclass and kept across shows until a click succeeds.
     */
    static boolean firstClickAttempt = true;

    private static int orientation;

    static void start(@NonNull Context context, @NonNull Class clazz, int orientation,
                      @NonNull AdInfo info, @NonNull AdsListener listener) {
        AbsActivity.orientation = orientation;
        adInfo = info;
        AbsActivity.listener = listener;
        Intent intent = new Intent(context, clazz);
        // NO_HISTORY keeps the ad out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    static int getOrientation(@NonNull Context context) {
        // Locks to the current side with the sensor allowed to flip it; any value other than
        // portrait, undefined included, maps to sensor landscape.
        return context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this comes ahead of
        // super.onCreate and any subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(orientation);
        if (adInfo == null) finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The pixel request runs off the main thread; since onStart runs again when the activity
        // comes back, the pixel and show event can be sent more than once per show.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utils.sendPixel(adInfo);
            }
        }).start();
        AdsLogger.INSTANCE.d("Show:", adInfo.getType());
        DelegateManager.INSTANCE.notifyOnShow(listener, adInfo.getType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdsLogger.INSTANCE.d("Close:", adInfo.getType());
        DelegateManager.INSTANCE.notifyOnClose(listener, adInfo.getType());
    }

}
