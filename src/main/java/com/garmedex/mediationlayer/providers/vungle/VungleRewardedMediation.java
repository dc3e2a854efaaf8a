/*
 * Wraps Vungle rewarded video as a provider for the mediation layer and turns the SDK's load and
 * play callbacks into string ad events ("Loaded", "Showed", "Reward", "Closed", "Clicked",
 * "Error"). setUp reads the placement and prepares the shared VungleMediation manager. load then
 * either starts SDK init through that manager or asks Vungle for an ad. Availability comes from
 * the loaded flag together with Vungle's own init and canPlayAd checks. A "not initialized" error
 * from either callback clears the manager's dispatched flag, so the next load() starts init again
 * instead of loading.
 */
package com.garmedex.mediationlayer.providers.vungle;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

/***********************************************************************************************************************
 **
 **
 ** VungleRewardedMediation
 **
 **
 **********************************************************************************************************************/

public final class VungleRewardedMediation extends RewardedProvider implements GeneralInterface, NotifyingInterface
{
    /**
     * Callbacks report on every placement; each one compares the id it gets against this value.
     */
    private String key_placementId = null;
    /**
     * Set only when an ad for this placement ends; after that, addProviderToMediation reports a
     * load and asks for a new ad straight away. This is a separate flag from VungleMediation's
     * dispatched.
     */
    private boolean dispatched = false;
    /**
     * Armed just before playAd; the next matching onAdLoad is then used up without setting loaded
     * or sending "Loaded", and the flag is cleared.
     */
    private boolean skipFirstCallback = false;
    private final AdConfig adConfig = new AdConfig();

    /**
     * Cleared when an ad starts and set again by a matching onAdLoad or by addProviderToMediation
     * after a dispatch, so isLoaded turns false during playback.
     */
    private boolean loaded = false;


    //------------------------------------------------------------------------
    //------------------------------------------------------------------------

    @Override
    public void setUp( final @NonNull Config config, final boolean fullscreen, final MediationEventsHandler eventsHandler )
    {
        // The placement is stored before the shared manager is set up with it, because setup takes
        // this value.
        this.key_placementId = String.valueOf( config.get( "placement_id" ) );

        providerManager = VungleMediation.getInstance();
        VungleMediation.getInstance().setup(key_placementId);

        super.setUp( config, fullscreen, eventsHandler );
    }

    @Override
    public void load( final @NonNull Activity activity )
    {
        super.load( activity );
        addProviderToMediation();
        // While the shared manager has not dispatched, init is started in place of a load;
        // otherwise an ad is requested straight away.
        if (!VungleMediation.getInstance().dispatched) {
            VungleMediation.getInstance().init( activity );
        }
        else
        {
            loadAdFromMediation();
        }
    }

    //------------------------------------------------------------------------
    // GeneralInterface
    //------------------------------------------------------------------------

    @Override
    public int  getName()                   { return 1005; }
    @Override
    public boolean hasDependencies()        { return VungleMediation.getInstance().hasDependencies(); }

    public void vungleLoadAd()
    {
        Vungle.loadAd(key_placementId, loadAdCallback);
    }

    //------------------------------------------------------------------------
    //------------------------------------------------------------------------

    @Override
    public boolean isLoaded()               { return Vungle.isInitialized() && Vungle.canPlayAd(key_placementId) && loaded; }

    @Override
    public void show(final @NonNull Activity activity, final @NonNull String placement)
    {

        setAdLocation(placement);

        // playAd runs only when all three isLoaded checks pass; if not, the call only records the
        // placement.
        if( this.isLoaded() )
        {
            this.skipFirstCallback = true;
            Vungle.playAd(key_placementId, adConfig, playAdCallback);
        }
    }

    //------------------------------------------------------------------------
    // NotifyingInterface
    //------------------------------------------------------------------------

    @Override
    public void providerLoaded( final boolean success, final String message )
    {
        if ( success )
            sendAdEvent( "Loaded" );
        else
            sendAdEvent( "Error", message );
    }

    @Override
    public void providerShowed(final String providerId)
    {
        loaded = false;
        sendAdEvent("Showed");
    }

    @Override
    public void providerClicked()
    {
        sendAdEvent("Clicked");
    }

    @Override
    public void providerClosed( final boolean rewarded )
    {
        // "Reward" always goes before "Closed", so listeners see the reward before the close.
        if( rewarded ) { sendAdEvent( "Reward" ); }

        sendAdEvent( "Closed" );
    }

    //------------------------------------------------------------------------
    //------------------------------------------------------------------------

    @Override
    public void addProviderToMediation()
    {
        providerManager.addProvider( this );
        // The reported success carries an empty message, since it comes from the earlier completed
        // show and not from an SDK load.
        if( dispatched )
        {
            loaded=true;
            providerLoaded(true, "");
            loadAdFromMediation();
        }
    }

    @Override
    public void loadAdFromMediation()
    {
        Vungle.loadAd(key_placementId, loadAdCallback);
    }

    private final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
            // A start for another placement counts as an error with no message and leaves loaded
            // unchanged.
            if (placementId.equals(key_placementId)) {
                providerShowed("");
            } else {
                sendAdEvent("Error");
            }
        }

        @Override
        public void onAdEnd(String placementId) {
            //just ignore
        }

        @Override
        public void onAdEnd(String placementId, boolean wasSuccessful, boolean wasCallToActionClicked) {
            if (placementId.equals(key_placementId)) {
                dispatched = true;
                // Sends "Reward" where the ad was watched to its end, then "Closed". "Clicked",
                // if sent, follows them.
                providerClosed(wasSuccessful);
                if (wasCallToActionClicked) {
                    sendAdEvent("Clicked");
                }
            }
        }

        @Override
        public void onAdRewarded(String placementId) {
            // Just ignore
        }

        @Override
        public void onAdLeftApplication(String placementId) {
            // Just ignore
        }

        @Override
        public void onAdClick(String placementId) {
            // Just ignore
        }

        @Override
        public void onError(String placementId, VungleException exception) {
            // No error event is sent here; clearing the shared flag sends the next load() back
            // through init.
            if (exception.getExceptionCode() == VungleException.VUNGLE_NOT_INITIALIZED) {
                VungleMediation.getInstance().dispatched = false;
            } else {
                sendAdEvent("Error", exception.getLocalizedMessage());
            }
        }
    };

    private final LoadAdCallback loadAdCallback = new LoadAdCallback()
    {
        @Override
        public void onAdLoad(String placementId)
        {
            // Callback notifying that an ad has successfully loaded
            if (placementId.equals(key_placementId))
            {
                // This is the skipped callback right after playAd; the one after it marks the ad
                // loaded as usual.
                if (!skipFirstCallback) {
                    loaded = true;
                    sendAdEvent("Loaded");
                } else {
                    skipFirstCallback = false;
                }
            }
        }

        @Override
        public void onError(String placementId, VungleException exception)
        {
            // Callback notifying that an error occurred when attempting to load an ad
            if (exception.getExceptionCode() == VungleException.VUNGLE_NOT_INITIALIZED) {
                VungleMediation.getInstance().dispatched = false;
            } else {
                sendAdEvent("Error", exception.getLocalizedMessage());
            }
        }
    };
}
