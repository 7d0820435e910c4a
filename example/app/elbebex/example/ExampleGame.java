/*
 * Registers all three listeners before calling initialize, so that callbacks fired while the SDK
 * starts already reach the game (the tests hear load events during launch). Every callback goes
 * through hear, so the output shows the order in which the game receives them. ExampleLauncher
 * builds this activity under Robolectric and then calls the shared ElbeBexManager itself.
 */
package app.elbebex.example;

import android.app.Activity;
import android.os.Bundle;

import app.elbebex.ElbeBexManager;

import com.hw.hwadssdk.ElbeBexBannerListener;
import com.hw.hwadssdk.ElbeBexInterstitialListener;
import com.hw.hwadssdk.ElbeBexRewardVideoListener;

/** The example game's activity: it starts the SDK the way a game does, and prints what it hears. */
public class ExampleGame extends Activity {
    /**
     * Must match the loopback port ConfigServer listens on, which is 18090 unless the
     * adconfig.port property changes it. InitializeTest shows two failure cases: an unreachable
     * URL makes the SDK fall back to its bundled config, and a value other than this URL makes
     * initialize throw.
     */
    static final String GB_ID = "http://127.0.0.1:18090/advertise/tab_json?appid=elbebexdemo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window gets an AppCompat theme, which the SDK's
        // androidx AlertDialog needs.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        super.onCreate(savedInstanceState);
        ElbeBexManager sdk = ElbeBexManager.getSharedInstance();
        sdk.setInterstitialListener(new ElbeBexInterstitialListener() {
            public void onInterstitialLoaded() { hear("onInterstitialLoaded"); }
            public void onInterstitialFailed() { hear("onInterstitialFailed"); }
            public void onInterstitialShown() { hear("onInterstitialShown"); }
            public void onInterstitialClicked() { hear("onInterstitialClicked"); }
            public void onInterstitialDismissed(boolean state) { hear("onInterstitialDismissed"); }
        });
        sdk.setRewardVideoListener(new ElbeBexRewardVideoListener() {
            public void onRewardedVideoLoadSuccess() { hear("onRewardedVideoLoadSuccess"); }
            public void onRewardedVideoStarted() { hear("onRewardedVideoStarted"); }
            public void onRewardedVideoClicked() { hear("onRewardedVideoClicked"); }
            public void onRewardedVideoCompleted() { hear("onRewardedVideoCompleted: the player gets the reward"); }
            public void onRewardedVideoClosed() { hear("onRewardedVideoClosed"); }
        });
        sdk.setBannerListener(new ElbeBexBannerListener() {
            public void onBannerLoadSuccess() { hear("onBannerLoadSuccess"); }
            public void onBannerLoadFailed() { hear("onBannerLoadFailed"); }
        });
        sdk.initialize(this, GB_ID, "gameadjust01", "", "yes", 0x33000000);
    }

    /**
     * Prints to stdout, the same stream ExampleLauncher points ShadowLog at, so these lines
     * interleave with the SDK's logs.
     */
    static void hear(String callback) {
        System.out.println("GAME heard " + callback);
    }
}
