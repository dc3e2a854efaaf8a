/*
 * Holds the one shared object that starts the Vungle SDK and tells the rewarded providers when
 * they may load. setup stores the id that init passes to Vungle.init, so setup has to run before
 * init. Providers register through addProvider. When the SDK reports success, dispatched becomes
 * true and each registered provider's loadAdFromMediation runs; on failure, each registered
 * provider that implements NotifyingInterface gets providerLoaded(false, message). hasDependencies
 * tells whether the SDK is on the class path.
 */
package com.garmedex.mediationlayer.providers.vungle;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the Vungle SDK once for all Vungle providers and asks them to load when it has started.
 */
public final class VungleMediation {

    /**
     * Built when the class loads; getInstance gives back this same object every time.
     */
    private static final VungleMediation INSTANCE = new VungleMediation();

    /**
     * True once the SDK has started; a provider clears it when the SDK says it is not started.
     */
    boolean dispatched = false;

    /**
     * Stays null until setup runs; init sends whatever is stored here to the SDK.
     */
    private String id;

    /**
     * Keeps registration order; addProvider keeps out any provider that equals one already here.
     */
    private final List<RewardedProvider> providers = new ArrayList<>();

    private VungleMediation() {
    }

    @NonNull
    public static VungleMediation getInstance() {
        return INSTANCE;
    }

    public void setup(String id) {
        this.id = id;
    }

    public void init(@NonNull Activity activity) {
        Vungle.init(id, activity.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                dispatched = true;
                // The loop runs over a copy, so a provider that registers during
                // loadAdFromMediation does not break it with ConcurrentModificationException.
                for (RewardedProvider provider : new ArrayList<>(providers))
                    provider.loadAdFromMediation();
            }

            @Override
            public void onError(VungleException exception) {
                // Providers that don't implement NotifyingInterface get no word of the failure,
                // and dispatched is left as it was.
                for (RewardedProvider provider : new ArrayList<>(providers))
                    if (provider instanceof NotifyingInterface)
                        ((NotifyingInterface) provider).providerLoaded(false, exception.getLocalizedMessage());
            }
        });
    }

    public void addProvider(@NonNull RewardedProvider provider) {
        if (!providers.contains(provider)) providers.add(provider);
    }

    public boolean hasDependencies() {
        try {
            // Looks the SDK's entry class up by name, so checking costs no compile-time link to
            // it.
            Class.forName("com.vungle.warren.Vungle");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

}
