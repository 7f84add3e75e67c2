/*
 * Checks that the launch screen applies the ad configuration a backend serves and then hands over
 * to MainActivity, even when the backend gives no answer. Each test resets the static ad switches
 * in setUp, launches LauncherActivity through launchEndsInMain, and afterwards reads the static
 * state left in AdConfig, AdActivity and the SDK. The backend address comes from the backend.url
 * system property: setUp saves it and tearDown restores it, because two tests point it at another
 * server before launching.
 */
package com.jaldedex.ringtone.jfsued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jaldedex.ringtone.jfsued.activity.LauncherActivity;
import com.jaldedex.ringtone.jfsued.ads.AdActivity;
import com.jaldedex.ringtone.jfsued.ads.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherConfigTest {
    /**
     * Holds backend.url as it was at setUp so tearDown can restore it; the property must already
     * be set, since System.setProperty rejects a null value.
     */
    private String backendUrl;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        backendUrl = System.getProperty("backend.url");
        // These switches are static and outlive a single test in the same JVM, so they are reset
        // to ads on, mode 0, full-screen off and no interval; any other value seen later was set
        // by the launch.
        AdConfig.adsDisabled = false;
        AdConfig.adMode = 0;
        AdConfig.fullScreenEnabled = false;
        AdActivity.adIntervalMillis = 0;
    }

    @After
    public void tearDown() {
        System.setProperty("backend.url", backendUrl);
    }

    /** Launches the app as the launcher icon does and checks that it ends in MainActivity. */
    private static void launchEndsInMain() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // peekNextStartedActivity leaves the intent in the queue, so the same intent can be
        // checked on the next line.
        assertTrue(Host.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null, 40000));
        assertEquals(MainActivity.class.getName(),
                shadowOf(launcher).peekNextStartedActivity().getComponent().getClassName());
        // The launcher must also finish itself, so that back from MainActivity does not return to
        // it.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void servedConfigIsAppliedThenMain() throws Exception {
        launchEndsInMain();
        // The expected ids and switches are the ones served at the backend.url that setUp leaves
        // in place.
        assertEquals("5200001", AdConfig.getAppId());
        assertEquals("887100001", AdConfig.getInterstitialCodeId());
        assertEquals("947100002", AdConfig.getFullScreenVideoCodeId());
        assertEquals("947100004", AdConfig.getBannerCodeId());
        assertEquals(2, AdConfig.adMode);
        // 3 * 60 * 1000 is 180000 ms, three minutes between ads.
        assertEquals(3 * 60 * 1000, AdActivity.adIntervalMillis);
        assertFalse(AdConfig.adsDisabled);
        assertTrue(AdConfig.fullScreenEnabled);
        // The SDK must be initialized with the served app id, not with the default.
        assertTrue(TTAdSdk.isSdkReady());
        assertEquals("5200001", TTAdSdk.getAdConfig().getAppId());
    }

    @Test
    public void noAnswerStillEndsInMainWithAdsOff() throws Exception {
        int port;
        // Binding to port 0 picks a free port; the socket closes before the launch, so nothing
        // listens there and the config request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("backend.url", "http://localhost:" + port + "/");
        launchEndsInMain();
        // With no answer the app id stays "1" and ads end up switched off, yet the launch still
        // reaches MainActivity.
        assertEquals("1", AdConfig.getAppId());
        assertTrue(AdConfig.adsDisabled);
    }

    /** A later launch (ids known) refreshes the switches through fetchAdConfig. */
    @Test
    public void laterLaunchAppliesStatusRuleAndKeepsBadValues() throws Exception {
        File data = File.createTempFile("backend", ".json");
        data.deleteOnExit();
        // The data file keys each reply by request path and query; its adMode "9" and adDelay
        // "abc" are values the app must not take.
        Files.write(data.toPath(), ("{\"/api/queryConfigByKey?key=k1\": {\"code\": 200, \"closeAd\": 0, \"vacation\": 3,"
                + " \"obj\": {\"status\": \"0\", \"xiaomi\": \"1.0.4\", \"adMode\": \"9\", \"adDelay\": \"abc\", \"zol\": \"1\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        BackendServer server = BackendServer.start(0, data);
        try {
            System.setProperty("backend.url", server.url());
            // A stored app id and code id make this launch a later launch; the 120000 ms interval
            // is set first so the test can see that "abc" does not replace it.
            AdConfig.setAppId("k1");
            AdConfig.setInterstitialCodeId("887100001");
            AdActivity.adIntervalMillis = 120000;
            launchEndsInMain();
        } finally {
            // Stopping in finally frees the server even when the launch assertion fails.
            server.stop();
        }
        // A served status of "0" leaves ads disabled.
        assertTrue(AdConfig.adsDisabled);
        // The served adMode of "9" is not applied; the mode ends as 3.
        assertEquals(3, AdConfig.adMode);
        // "abc" is not a number, so the interval keeps the 120000 ms set before the launch.
        assertEquals(120000, AdActivity.adIntervalMillis);
        assertEquals("k1", AdConfig.getAppId());
        assertTrue(AdConfig.fullScreenEnabled);
    }
}
