/*
 * Runs the banner, interstitial and video ads from start to finish against a local AdService.
 * setUp sends every HTTPS address the SDK opens to that service, through the JVM proxy properties
 * and a default socket factory that trusts the service's certificate. The listener turns each
 * callback into a string, and await runs the main looper until a condition holds. The tests check
 * those strings, the requests and pixels the service records, and the Intents started on the
 * activity.
 */
package com.lantano.adsmobusi2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import adservice.AdService;

/**
 * The SDK's jobs as a host app runs them, against the ad-service stand-in. TLS is the JDK's own:
 * with Robolectric's Conscrypt provider first, the JDK's TLS can't start.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdsTest {

    /**
     * The service builds each link as this prefix plus the format number and "&idpublisher=" plus
     * the publisher. A banner (format 1) for pub-1 therefore opens CLICK + "1&idpublisher=pub-1".
     */
    private static final String CLICK = "https://apps.ads-service.example/click?format=";

    /**
     * await reads this list in a loop while the SDK's loads may add to it. A copy-on-write list
     * never throws ConcurrentModificationException during those reads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final AdsListener listener = new AdsListener() {
        @Override
        public void onLoad(AdType adType, boolean status) {
            events.add("load " + adType + " " + status);
        }

        @Override
        public void onShow(AdType adType) {
            events.add("show " + adType);
        }

        @Override
        public void onClick(AdType adType) {
            events.add("click " + adType);
        }

        @Override
        public void onClose(AdType adType) {
            events.add("close " + adType);
        }
    };

    private AdService service;

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the proxy take any free port; port() gives back the one it got.
        service = new AdService(0);
        // The SDK keeps its real https host names, and the proxy settings send each such
        // connection through the service's CONNECT tunnel on loopback.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(service.port()));
        // The service's certificate is self-signed, so without this factory every TLS handshake
        // fails.
        HttpsURLConnection.setDefaultSSLSocketFactory(service.sslContext().getSocketFactory());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // AdsLogger.INSTANCE is shared between tests, and the logging test needs logging off when
        // its first load runs.
        AdsLogger.INSTANCE.setLogging(false);
        // Clears the proxy settings so that no later test connects to a service that has stopped.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        service.stop();
    }

    /** Runs the main looper, where the SDK's background loads post their work, until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Allows ten seconds; once they pass, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks that are due now on the main looper; the sleep gives background
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Loads and waits for the listener's onLoad; gives that event. */
    private String load(LantanoAds ad, AdConfig config) throws InterruptedException {
        // Marks where the events stand before the load, so the first event added after it, the
        // onLoad string, is the one returned.
        int before = events.size();
        ad.setListener(listener);
        ad.load(config);
        await(() -> events.size() > before);
        return events.get(before);
    }

    private static void awaitRefreshScheduled() throws InterruptedException {
        // Robolectric reports Duration.ZERO when nothing is queued, so a positive time means a
        // delayed task, such as the refresh, has been posted.
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
    }

    private <T extends Activity> ActivityController<T> startedScreen(Class<T> screen) {
        // Takes the next Intent the activity started and builds the screen from that same Intent,
        // so its extras reach the screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private void assertOpened(String link) {
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());
    }

    /** A phone 320 dp (960 px) wide: the small creative. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void bannerLoadsShowsRefreshesAndOpensItsLink() throws Exception {
        AdsBanner banner = new AdsBanner(activity);
        activity.setContentView(banner);
        banner.setListener(listener);
        banner.load(new AdConfig(AdType.BANNER, "pub-1"));
        // Waits for three things together: the creative view added, both the load and show
        // callbacks, and the first pixel hit.
        await(() -> banner.getChildCount() == 1 && events.size() == 2 && service.pixels.size() == 1);
        // The list is sorted first, so the check does not depend on which of the two callbacks
        // came first.
        assertEquals(Arrays.asList("load BANNER true", "show BANNER"), sorted(events));
        ImageView image = (ImageView) banner.getChildAt(0);
        // At xxhdpi, 960 px is 320 dp, so the small portrait address, ending in 320x50.png, is
        // used, and the service's PNG of that size is 320 wide.
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertTrue(service.pixels.get(0).endsWith("/pixel?format=1&idpublisher=pub-1"));

        image.performClick();
        assertOpened(CLICK + "1&idpublisher=pub-1");
        // The second tap must not add another click event; only one is allowed for each shown ad.
        image.performClick();
        assertEquals(1, Collections.frequency(events, "click BANNER"));

        awaitRefreshScheduled();
        // Thirty seconds matches the refresh time the service gives banners. The refresh makes the
        // second request and the second pixel hit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));
        await(() -> service.pixels.size() == 2);
        assertEquals(2, service.requests.size());
        // The count is load, show and click, so a refresh does not send load or show again.
        assertEquals(3, events.size());

        awaitRefreshScheduled();
        banner.pause();
        // A paused banner makes no request even across two refresh periods; the sleep gives any
        // stray request time to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        Thread.sleep(200);
        assertEquals(2, service.requests.size());

        // A refresh that fails while the banner is taken off screen: the shown ad stays loaded
        // and no refresh stays armed.
        banner.resume();
        // With the service stopped, the refresh that falls due fails; then replacing the content
        // view takes the banner off the screen.
        service.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30000));
        activity.setContentView(new View(activity));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner.isLoaded());
        // Duration.ZERO means nothing is left queued on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /**
     * Sorts a copy, so the live event list keeps its order.
     */
    private static List<String> sorted(List<String> list) {
        String[] copy = list.toArray(new String[0]);
        Arrays.sort(copy);
        return Arrays.asList(copy);
    }

    @Test
    public void interstitialShowsOnceClicksAndCloses() throws Exception {
        AdsInterstitial ad = new AdsInterstitial();
        assertEquals("load INTERSTITIAL true", load(ad, new AdConfig(AdType.INTERSTITIAL, "pub-2")));
        assertTrue(ad.isLoaded());
        assertTrue(ad.show(activity));

        // show must have started the interstitial screen; the pixel is sent once that screen is
        // up.
        ActivityController<AdsInterstitialActivity> screen = startedScreen(AdsInterstitialActivity.class);
        await(() -> service.pixels.size() == 1);
        assertEquals("show INTERSTITIAL", events.get(1));
        FrameLayout root = screen.get().findViewById(R.id.root);
        View creative = root.getChildAt(0);
        assertTrue(creative instanceof ImageView);
        // The creative is the first child and the close button the second, so the button is drawn
        // above the creative.
        assertEquals(screen.get().findViewById(R.id.close), root.getChildAt(1));

        creative.performClick();
        assertOpened(CLICK + "2&idpublisher=pub-2");
        assertEquals("click INTERSTITIAL", events.get(2));

        screen.get().findViewById(R.id.close).performClick();
        assertTrue(screen.get().isFinishing());
        // The close event only arrives after the screen has gone through destroy.
        screen.pause().stop().destroy();
        assertEquals("close INTERSTITIAL", events.get(3));
        assertFalse(ad.isLoaded());
        // A load allows one show: once the ad closes it is no longer loaded, and show returns
        // false.
        assertFalse(ad.show(activity));
    }

    @Test
    public void videoPlaysThroughTheBridge() throws Exception {
        AdsVideo ad = new AdsVideo();
        assertEquals("load VIDEO true", load(ad, new AdConfig(AdType.VIDEO, "pub-3")));
        assertTrue(ad.show(activity));

        ActivityController<AdsVideoActivity> screen = startedScreen(AdsVideoActivity.class);
        WebView webView = screen.get().findViewById(R.id.webView);
        View progressBar = screen.get().findViewById(R.id.progressBar);
        ShadowWebView page = shadowOf(webView);
        assertTrue(page.getLastLoadData().data.contains(
                "<script src=\"https://static.adscripts.example/SMVast/SMIMAManager.js\">"));
        // ShadowWebView doesn't run pages, so the test calls onPageFinished itself. That call
        // makes the player load the click link.
        page.getWebViewClient().onPageFinished(webView, null);
        assertEquals("javascript:loadAdPlayer(\"" + CLICK + "3&idpublisher=pub-3\");",
                page.getLastLoadedUrl());

        // The bridge is reached by reflection because the test has no compile-time type for it;
        // setAccessible allows the call even if the bridge's class is not public.
        Object bridge = page.getJavascriptInterface("AndroidBridge");
        Method post = bridge.getClass().getMethod("post", String.class);
        post.setAccessible(true);
        post.invoke(bridge, "load");
        // idle runs whatever the bridge posted to the main looper, here the call that starts the
        // player.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:startAdPlayer();", page.getLastLoadedUrl());
        post.invoke(bridge, "started");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, progressBar.getVisibility());
        post.invoke(bridge, "click");
        post.invoke(bridge, "click");
        // Two clicks during one video give a single click event.
        assertEquals(1, Collections.frequency(events, "click VIDEO"));
        post.invoke(bridge, "completed");
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // "completed" finishes the screen, and after destroy the last event is the close.
        assertEquals("close VIDEO", events.get(events.size() - 1));
        assertFalse(ad.isLoaded());
    }

    @Test
    public void networkChoosesTheEndpointAndWrongTypeSendsNothing() throws Exception {
        AdsInterstitial ad = new AdsInterstitial();
        // CROSS goes to the campaign endpoint. INTERSTITIAL, being values()[1], is sent as
        // format=2, and the hash is sent as hashcmpg.
        AdConfig campaign = new AdConfig.Builder(AdType.INTERSTITIAL)
                .add(AdConfig.KEY_NETWORK, String.valueOf(NetworkType.CROSS.getType()))
                .add(AdConfig.KEY_CAMPAIGN, "cmp-7").build();
        assertEquals("load INTERSTITIAL true", load(ad, campaign));
        assertEquals("/api/campaign-get-assets?so=2&format=2&idnetwork=2&hashcmpg=cmp-7",
                service.requests.get(0));

        AdConfig other = new AdConfig(AdType.INTERSTITIAL, "pub-4");
        // A network number that is not CROSS or CUSTOM goes to the DSP endpoint, with idnetwork
        // written after the publisher.
        other.add(AdConfig.KEY_NETWORK, 99);
        assertEquals("load INTERSTITIAL true", load(ad, other));
        assertEquals("/sdk/service.dsp.php?so=2&format=2&idpublisher=pub-4&idnetwork=99",
                service.requests.get(1));

        // An interstitial given a banner config makes no request and sends no event; the sleep
        // gives a request time to show up if one were sent.
        ad.load(new AdConfig(AdType.BANNER, "pub-4"));
        Thread.sleep(300);
        assertEquals(2, service.requests.size());
        assertEquals(2, events.size());
    }

    @Test
    public void failedLoadsReportFalse() throws Exception {
        AdsInterstitial ad = new AdsInterstitial();
        // No publisher: the service answers a no-fill.
        assertEquals("load INTERSTITIAL false", load(ad, new AdConfig.Builder(AdType.INTERSTITIAL).build()));
        // A caller's "format" word makes an answer that can't be read.
        assertEquals("load INTERSTITIAL false", load(ad, new AdConfig(AdType.INTERSTITIAL,
                Arrays.asList(new Pair<>("idpublisher", "pub-5"), new Pair<>("format", "full")))));
        // The creative addresses end in "?..." and give 404.
        assertEquals("load INTERSTITIAL false", load(ad, new AdConfig(AdType.INTERSTITIAL, "pub?5")));
        assertFalse(ad.isLoaded());
        // The service is gone.
        service.stop();
        assertEquals("load INTERSTITIAL false", load(ad, new AdConfig(AdType.INTERSTITIAL, "pub-5")));
        assertFalse(ad.isLoaded());
        // Only the first three loads reached the service: requests records POSTs, so the failed
        // creative GETs of the third case are not counted there.
        assertEquals(3, service.requests.size());
    }

    @Test
    public void loggingWritesUnderItsTagOnlyWhenOn() throws Exception {
        AdsInterstitial ad = new AdsInterstitial();
        load(ad, new AdConfig(AdType.INTERSTITIAL, "pub-6"));
        // With logging off, a full load writes nothing under the tag.
        assertTrue(ShadowLog.getLogsForTag(AdsLogger.TAG).isEmpty());
        AdsLogger.INSTANCE.setLogging(true);
        load(ad, new AdConfig(AdType.INTERSTITIAL, "pub-6"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AdsLogger.TAG);
        // Once logging is on, the first line is the SDK's version line and the last is the load
        // result, which ends in a space.
        assertEquals("LantanoAds version 2.1.1/20110", logs.get(0).msg);
        assertEquals("Load: INTERSTITIAL true ", logs.get(logs.size() - 1).msg);
    }

}
