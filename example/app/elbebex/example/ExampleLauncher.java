/*
 * Plays one scripted session. It starts ConfigServer, backdates the install, launches ExampleGame
 * and waits for the config, then calls each public SDK entry point in turn. The main looper is
 * paused under Robolectric, so the runFor calls between steps are what let posted ad callbacks
 * run; without them the output would show the calls but few callbacks.
 */
package app.elbebex.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adconfig.ConfigServer;
import app.elbebex.ElbeBexManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Runs the example game under Robolectric (the Android host here): `mvn -q -Pexample test`.
 * It plays a short session and prints every log line of the SDK and the stand-ins; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        HttpServer server = ConfigServer.start();
        try {
            step("the player installed the game an hour ago");
            // Backdated an hour because the interstitial gate refuses a fresh install (AdsTest
            // passes once the install is 200 s old). This lets the showInterstitialAd step below
            // show an ad.
            RuntimeEnvironment.getApplication().getSharedPreferences("HwSDK", 0).edit()
                    .putLong("InstallTime", System.currentTimeMillis() - 3_600_000L).commit();

            step("the game starts");
            Robolectric.buildActivity(ExampleGame.class).setup();
            ElbeBexManager sdk = ElbeBexManager.getSharedInstance();
            // Loops up to 1000 rounds of 10 ms, about 10 s. The config answer arrives on another
            // thread and is handed to the main looper, which only idle() drains. A timeout is not
            // reported; the session just goes on.
            for (int i = 0; i < 1000 && !sdk.serverParamsLoaded; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            runFor(100);

            step("showBannerAd()");
            sdk.showBannerAd();
            step("isInterstitialLoaded() = " + sdk.isInterstitialLoaded());
            step("showInterstitialAd()");
            sdk.showInterstitialAd();
            runFor(100);
            step("showRewardedAd(\"level_end\")");
            sdk.showRewardedAd("level_end");
            runFor(100);
            step("hideActiveBanner()");
            sdk.hideActiveBanner();
            step("a purchase");
            sdk.handlePurchaseCallback("HwPurchase", "4.99", "USD", "purchase-token-1", "gems_100", 0, "GPA.3300-0000-0000-00001", "");
            step("an AEO event");
            sdk.trackAeoEvent("aeo001", "level", "10", "1");
        } finally {
            // Stopping frees the port so the next run can bind it.
            server.stop(0);
        }
    }

    /**
     * idleFor advances Robolectric's clock and runs what falls due; no real time passes.
     */
    private static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void step(String what) {
        System.out.println();
        System.out.println("==== " + what);
    }
}
