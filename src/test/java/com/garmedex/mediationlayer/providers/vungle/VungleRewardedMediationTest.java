/*
 * Drives a VungleRewardedMediation the way a mediation host does: setUp, then load, then show. The
 * handler records each event as one string, "event message name location", and the tests check
 * those strings along with the shared VungleMediation's dispatched flag. These events carry an
 * empty message, so each string has two spaces after the event name. Because of NAME_ASCENDING, a_
 * runs before b_.
 */
package com.garmedex.mediationlayer.providers.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.models.Config;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The provider as a mediation host drives it. The Vungle SDK stand-in keeps its state for the
 * whole run, so the test that needs it not started comes first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VungleRewardedMediationTest {

    /**
     * JUnit makes a new test object for each test method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Each call gives a new provider set up with a placement_id, with its handler writing into
     * this test's list.
     */
    private VungleRewardedMediation provider() {
        Config config = new Config();
        config.put("placement_id", "REWARDED-1");
        VungleRewardedMediation provider = new VungleRewardedMediation();
        provider.setUp(config, true, (event, message, name, location) ->
                events.add(event + " " + message + " " + name + " " + location));
        return provider;
    }

    @Test
    public void a_loadBeforeTheSdkStartsSendsNothingAndTheNextLoadStartsIt() {
        VungleRewardedMediation provider = provider();
        // Showing before anything has loaded sends no event, but the placement is kept: the later
        // "Loaded" event carries "menu".
        provider.show(activity, "menu");
        // The field is package-private, so the test can claim the SDK has started. The load then
        // finds it has not, clears the flag, and reports nothing.
        VungleMediation.getInstance().dispatched = true;
        provider.load(activity);
        assertEquals(new ArrayList<String>(), events);
        assertFalse(VungleMediation.getInstance().dispatched);

        // The second load starts the SDK. Its single "Loaded" event still names the location from
        // the earlier show.
        provider.load(activity);
        assertEquals(Arrays.asList("Loaded  1005 menu"), events);
        assertTrue(VungleMediation.getInstance().dispatched);
    }

    @Test
    public void b_rewardedVideoRunsFromLoadToRewardAndLoadsAgain() {
        VungleRewardedMediation provider = provider();
        assertTrue(provider.hasDependencies());
        provider.load(activity);
        // No show has run yet, so the location prints as "null".
        assertEquals(Arrays.asList("Loaded  1005 null"), events);
        assertTrue(provider.isLoaded());

        // One show of a loaded ad sends Showed, Reward and Closed, in that order, before it
        // returns.
        provider.show(activity, "level_end");
        assertEquals(Arrays.asList("Loaded  1005 null", "Showed  1005 level_end",
                "Reward  1005 level_end", "Closed  1005 level_end"), events);
        assertFalse(provider.isLoaded());

        provider.load(activity);
        // After the ad closes, the next load reports with the last placement shown.
        assertEquals("Loaded  1005 level_end", events.get(4));
        assertTrue(provider.isLoaded());
        assertTrue(VungleMediation.getInstance().dispatched);
    }

}
