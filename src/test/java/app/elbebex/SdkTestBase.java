/*
 * Gives every test the same start: an Activity under Robolectric, a fresh ElbeBexManager whose
 * listeners append to heard, and a MockWebServer that serves one config. launch ties these
 * together: it queues the config, calls initialize, waits for serverParamsLoaded, then runs the
 * looper for 100 ms. Assertions then read heard for callback order and ShadowLog by tag for what
 * each library logged; both accumulate within a test unless cleared.
 */
package app.elbebex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.hw.hwadssdk.ElbeBexBannerListener;
import com.hw.hwadssdk.ElbeBexInterstitialListener;
import com.hw.hwadssdk.ElbeBexRewardVideoListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** A game's activity, the config server on the bundled URL's port, and the SDK as the game starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The same URL the example game uses; serve() binds port 18090 to match it.
     */
    static final String CONFIG_URL = "http://127.0.0.1:18090/advertise/tab_json?appid=elbebexdemo";
    /**
     * One server per test; stopServer shuts it down so the next test can bind the same fixed port.
     */
    final MockWebServer server = new MockWebServer();
    /**
     * Callbacks in the order they arrived; tests clear it to ignore launch callbacks.
     */
    final List<String> heard = new ArrayList<>();
    ActivityController<Activity> controller;
    Activity activity;
    ElbeBexManager sdk;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(Activity.class);
        // The theme is set before setup creates the window, because the SDK's AppCompat
        // AlertDialog needs it.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        activity = controller.setup().get();
        // lastActionTime and the enabled switch are static, so they are reset here; otherwise a
        // value left by an earlier test would carry into this one.
        ElbeBexManager.lastActionTime = 0;
        ElbeBexManager.setSdkEnabled(true);
        sdk = newSdk();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** A new SDK instance, as on a new launch, with listeners that record what the game hears. */
    ElbeBexManager newSdk() {
        // A new instance rather than the shared one, so SDK state starts empty while the
        // activity's HwSDK prefs survive, as on a relaunch.
        ElbeBexManager manager = new ElbeBexManager();
        manager.setInterstitialListener(new ElbeBexInterstitialListener() {
            public void onInterstitialLoaded() { heard.add("inter loaded"); }
            public void onInterstitialFailed() { heard.add("inter failed"); }
            public void onInterstitialShown() { heard.add("inter shown"); }
            public void onInterstitialClicked() { heard.add("inter clicked"); }
            public void onInterstitialDismissed(boolean state) { heard.add("inter dismissed"); }
        });
        manager.setRewardVideoListener(new ElbeBexRewardVideoListener() {
            public void onRewardedVideoLoadSuccess() { heard.add("reward loaded"); }
            public void onRewardedVideoStarted() { heard.add("reward started"); }
            public void onRewardedVideoClicked() { heard.add("reward clicked"); }
            public void onRewardedVideoCompleted() { heard.add("reward completed"); }
            public void onRewardedVideoClosed() { heard.add("reward closed"); }
        });
        manager.setBannerListener(new ElbeBexBannerListener() {
            public void onBannerLoadSuccess() { heard.add("banner loaded"); }
            public void onBannerLoadFailed() { heard.add("banner failed"); }
        });
        return manager;
    }

    static JSONObject servedConfig() throws Exception {
        // The same file ConfigServer serves for this appid; the path is relative, so tests run
        // from the project root.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/adconfig/configs/elbebexdemo.json"))));
    }

    void serve(JSONObject config) throws Exception {
        // One queued response answers one request, so a second fetch needs another enqueue.
        server.enqueue(new MockResponse().setBody(config.toString()));
        server.start(InetAddress.getByName("127.0.0.1"), 18090);
    }

    /** Serves the config, initializes the SDK as a game does, and waits until IronSource has started. */
    void launch(JSONObject config, String reportToFirebase) throws Exception {
        serve(config);
        sdk.initialize(activity, CONFIG_URL, "gameadjust01", "", reportToFirebase, 0x33000000);
        await(() -> sdk.serverParamsLoaded);
        // 100 ms of looper time lets the load callbacks posted after startup run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds; OkHttp answers on its own thread. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds with 10 ms sleeps, about 10 s. Each round, idle runs what the OkHttp
        // thread posted before the condition is checked.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    SharedPreferences prefs() {
        // The file the SDK keeps its state in; mode 0 is MODE_PRIVATE.
        return activity.getSharedPreferences("HwSDK", 0);
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Substring match: returns how many of the tag's log lines contain part.
     */
    static long count(String tag, String part) {
        return logs(tag).stream().filter(m -> m.contains(part)).count();
    }
}
