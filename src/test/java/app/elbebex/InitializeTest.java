/*
 * Covers the start paths of initialize: a first launch that fetches and caches the config,
 * same-day launches that start from the cache, new-day and failed fetches, and inputs that stop
 * startup. Each test checks what the config server received, the cached prefs, and the ad
 * libraries' log lines.
 */
package app.elbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.time.Duration;

public class InitializeTest extends SdkTestBase {

    @Test
    public void firstLaunchFetchesCachesAndStartsTheAds() throws Exception {
        serve(servedConfig());
        // The variant "B" reaches the server as hwABtest, after the country the SDK adds.
        sdk.initializeWithVariant(activity, CONFIG_URL, "gameadjust01", "", "no", 0x33000000, "B");
        await(() -> sdk.serverParamsLoaded);

        assertEquals("/advertise/tab_json?appid=elbebexdemo&country=US&hwABtest=B", server.takeRequest().getPath());
        // The fetched config is cached: hasISServerParams marks it and appKey holds the served
        // key.
        assertTrue(prefs().getBoolean("hasISServerParams", false));
        assertEquals("served-app-key", prefs().getString("appKey", ""));
        // hw_open=0 is tracked on this first open.
        assertEquals(1, count("Adjust", "token=ltv002 callbackParameters={hw_open=0}"));
        assertEquals(1, count("IronSource", "init appKey=served-app-key"));
        assertEquals(1, count("AdQuality", "initialize appKey=served-app-key"));
        assertEquals(1, count("AdQualityInitListener", "adQualitySdkInitSuccess"));
        assertTrue(heard.contains("inter loaded"));
        assertTrue(heard.contains("reward loaded"));
        assertTrue(heard.contains("banner loaded"));
    }

    @Test
    public void laterLaunchesStartFromTheCacheAndFetchAgainOnANewDay() throws Exception {
        launch(servedConfig(), "no");

        sdk = newSdk();
        // On the same day the cached config starts IronSource before initialize returns, and no
        // request is made.
        sdk.initialize(activity, CONFIG_URL, "gameadjust01", "", "no", 0);
        assertTrue(sdk.serverParamsLoaded);
        assertEquals(2, count("IronSource", "init appKey=served-app-key"));
        assertEquals(1, server.getRequestCount());

        // MockWebServer answers each request with one queued response, so the new-day fetch needs
        // a second one. Backdating LastLoginTime by a day makes this launch a new day.
        server.enqueue(new okhttp3.mockwebserver.MockResponse().setBody(servedConfig().toString()));
        prefs().edit().putLong("LastLoginTime", System.currentTimeMillis() - 86_400_000L).commit();
        sdk = newSdk();
        sdk.initialize(activity, CONFIG_URL, "gameadjust01", "", "no", 0);
        await(() -> count("Adjust", "hw_open") == 2);
        assertEquals(2, server.getRequestCount());
        // Three inits in all, one per launch.
        assertEquals(3, count("IronSource", "init appKey="));
    }

    @Test
    public void failedFetchAppliesTheBundledConfigReportsAndRetries() throws Exception {
        // No server is started, so the fetch fails to connect.
        sdk.initialize(activity, CONFIG_URL, "gameadjust01", "", "no", 0);
        await(() -> sdk.serverParamsLoaded && count("Adjust", "serviceErrorMessage") == 1);

        assertEquals(1, count("IronSource", "init appKey=bundled-app-key"));
        // The bundled config starts IronSource, the failure is reported with the exception class,
        // todayRequestTimes counts the attempt, and nothing is cached.
        assertEquals(1, count("Adjust", "token=error1 callbackParameters={serviceErrorMessage=10.2.15_java.net.ConnectException"));
        assertEquals(1, prefs().getInt("todayRequestTimes", 0));
        assertFalse(prefs().contains("hasISServerParams"));

        serve(servedConfig());
        // A retry comes within 15 s of looper time. The refused attempt never reached the server,
        // so the request count is 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        await(() -> prefs().getBoolean("hasISServerParams", false));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void wrongGbIdShowsTheErrorDialogAndThrows() {
        // A wrong id makes initialize throw and also posts an AppCompat dialog, which is showing
        // once the looper idles.
        assertThrows(RuntimeException.class, () -> sdk.initialize(activity, "another-game", "gameadjust01", "", "no", 0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing());
    }

    @Test
    public void emptyIdOrTokenStartsNothing() throws Exception {
        // A blank token (one space) and an empty id each stop initialize before anything is
        // tracked, stored or started.
        sdk.initialize(activity, CONFIG_URL, " ", "", "no", 0);
        ElbeBexManager other = newSdk();
        other.initialize(activity, "", "gameadjust01", "", "no", 0);
        assertTrue(logs("Adjust").isEmpty());
        assertFalse(prefs().contains("LastLoginTime"));
        assertTrue(logs("IronSource").isEmpty());
    }
}
