/*
 * Drives ad flows through a launched SDK and checks two outputs: the ordered callbacks recorded in
 * heard, and the log lines each ad library writes, counted by tag. Tests that show an interstitial
 * first backdate InstallTime through launchInstalledAnHourAgo, because the gates in
 * isInterstitialLoaded refuse a fresh install. Config variants are made by editing keys under conf
 * in the served JSON before launch. Idling the main looper is what advances time for posted
 * callbacks and retries.
 */
package app.elbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

public class AdsTest extends SdkTestBase {

    private void launchInstalledAnHourAgo(JSONObject config, String reportToFirebase) throws Exception {
        prefs().edit().putLong("InstallTime", System.currentTimeMillis() - 3_600_000L).commit();
        launch(config, reportToFirebase);
        // Cleared so that assertions see only what the test's own calls cause, not the load
        // callbacks from launch.
        heard.clear();
    }

    /**
     * Sets one key inside conf; a top-level key such as isAdjustPurchase in EventsTest needs
     * config.put instead.
     */
    private static JSONObject config(String key, String value) throws Exception {
        JSONObject config = servedConfig();
        config.getJSONObject("conf").put(key, value);
        return config;
    }

    @Test
    public void interstitialIsShownAndTheGameHearsItsCallbacks() throws Exception {
        launchInstalledAnHourAgo(servedConfig(), "no");
        assertTrue(sdk.isInterstitialLoaded());
        sdk.showInterstitialAd();
        // A shown interstitial reloads at once, so loaded arrives between shown and dismissed.
        assertEquals(Arrays.asList("inter shown", "inter loaded", "inter dismissed"), heard);
        // Two interstitial loads, one at launch and one after the show, each pass APS network
        // data.
        assertEquals(2, count("IronSource", "setNetworkData APS {\"INTERSTITIAL\""));
        // The launch passed "no" for Firebase reporting, so nothing may reach Firebase.
        assertTrue(logs("Firebase").isEmpty());
    }

    @Test
    public void interstitialGatesFollowInstallAgeGapIntervalAndGameCount() throws Exception {
        launch(servedConfig(), "no");
        long now = System.currentTimeMillis();
        // Install time is fresh after launch, so the install-age gate refuses; with the install
        // 200 s old it passes.
        assertFalse(sdk.isInterstitialLoaded());

        prefs().edit().putLong("InstallTime", now - 200_000L).commit();
        assertTrue(sdk.isInterstitialLoaded());

        // Gap since the last show: 10 s refuses, and 25 s refuses unless playedGameCount is 2. At
        // 40 s it passes with no games played, so the interval lies above 25 s and at most 40 s.
        sdk.lastShowAdTime = now - 10_000L;
        assertFalse(sdk.isInterstitialLoaded());

        sdk.lastShowAdTime = now - 25_000L;
        sdk.playedGameCount = 0;
        assertFalse(sdk.isInterstitialLoaded());
        sdk.playedGameCount = 2;
        assertTrue(sdk.isInterstitialLoaded());

        sdk.playedGameCount = 0;
        sdk.lastShowAdTime = now - 40_000L;
        assertTrue(sdk.isInterstitialLoaded());

        sdk.lastShowAdTime = System.currentTimeMillis();
        // With isSdkJudge "0" the gates are skipped, even for an ad shown just now.
        sdk.isSdkJudge = "0";
        assertTrue(sdk.isInterstitialLoaded());
    }

    @Test
    public void interstitialIsSwappedForARewardedVideoWhileTheDailyCountAllows() throws Exception {
        launchInstalledAnHourAgo(config("ae", "1"), "no");
        sdk.showInterstitialAd();
        // The swap plays a rewarded video. The game hears reward started, then the interstitial
        // dismissal, then the next video loading, but never reward completed, so it grants
        // nothing. todayWatchTimes counts the swap.
        assertEquals(Arrays.asList("reward started", "inter dismissed", "reward loaded"), heard);
        assertEquals(1, prefs().getInt("todayWatchTimes", 0));

        heard.clear();
        // The first show reset lastShowAdTime, so it is moved back 240 s to pass the gap gate. The
        // plain interstitial that follows shows that one swap used up this config's daily
        // allowance.
        sdk.lastShowAdTime = System.currentTimeMillis() - 240_000L;
        sdk.showInterstitialAd();
        assertEquals(Arrays.asList("inter shown", "inter loaded", "inter dismissed"), heard);
    }

    @Test
    public void swappedRewardedVideoThatFailsToShowDismissesTheInterstitial() throws Exception {
        launch(servedConfig(), "no");
        // IronSource keeps the registered rewarded listener in a static field; reflection fetches
        // it so the test can fire a show failure directly.
        Field registered = IronSource.class.getDeclaredField("rewardedListener");
        registered.setAccessible(true);
        heard.clear();
        // Leaves the pending flag as a swap would, so the failure must be answered on the
        // interstitial listener rather than the rewarded one.
        sdk.interstitialCallbackPending = true;
        ((LevelPlayRewardedVideoListener) registered.get(null)).onAdShowFailed(new IronSourceError(509, "expired"), new AdInfo());
        assertEquals(Arrays.asList("inter dismissed"), heard);

        // heard is not cleared here. No second dismissal appears, which shows the failure consumed
        // the pending flag and a later rewarded show reports only video callbacks.
        sdk.showRewardedAd("level2");
        assertEquals(Arrays.asList("inter dismissed", "reward started", "reward completed", "reward closed", "reward loaded"), heard);
    }

    @Test
    public void rewardedVideoGivesTheRewardAndReportsItsRevenue() throws Exception {
        launch(servedConfig(), "no");
        heard.clear();
        assertTrue(sdk.isRewardedAvailable());
        sdk.showRewardedAd("level2");
        // The callbacks and revenue reports are posted, so 50 ms of looper time runs them before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(Arrays.asList("reward started", "reward completed", "reward closed", "reward loaded"), heard);
        // The placement passed to showRewardedAd is kept in prefs as RewardScene.
        assertEquals("level2", prefs().getString("RewardScene", ""));
        // Revenue is formatted to six places, so zero gives 0.000000.
        assertEquals(1, count("Adjust", "HwV1LTVRevenue=adPlatform=Ironsource&adtype=Reward&adSource=ironsource&adRevenue=0.000000"));
        assertEquals(1, count("AdQuality", "adType=REWARDED_VIDEO placement=DefaultRewardedVideo revenue=0.0"));
    }

    @Test
    public void rewardCloseSendsClosedAloneWhenUnrewardedAndNothingWithinThreeSeconds() throws Exception {
        launch(servedConfig(), "no");
        heard.clear();
        // Not rewarded, so only closed is sent.
        sdk.handleRewardClose();
        assertEquals(Arrays.asList("reward closed"), heard);

        // The first call stamped the static lastActionTime, so a call less than 3 s later sends
        // nothing, even when rewarded. With the stamp moved 3 s back, the call goes through and,
        // being rewarded, sends completed and then closed.
        sdk.rewardWatched = true;
        sdk.handleRewardClose();
        assertEquals(Arrays.asList("reward closed"), heard);

        ElbeBexManager.lastActionTime = System.currentTimeMillis() - 3_000L;
        sdk.handleRewardClose();
        assertEquals(Arrays.asList("reward closed", "reward completed", "reward closed"), heard);
    }

    @Test
    public void ironSourceBannerSitsAtTheBottomAndIsShownAndHidden() throws Exception {
        launch(servedConfig(), "no");
        assertTrue(heard.contains("banner loaded"));
        assertTrue(sdk.isBannerLoaded());
        View banner = sdk.getActiveBannerView();
        // The IronSource banner loads during launch and is attached, hidden, to the content view
        // at bottom centre.
        assertSame(activity.findViewById(android.R.id.content), banner.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.GONE, banner.getVisibility());
        sdk.showBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        sdk.hideActiveBanner();
        // Hiding only sets GONE and keeps the view attached, unlike the AdMob banner, which is
        // removed.
        assertEquals(View.GONE, banner.getVisibility());
        // One Adjust revenue report for the banner; nothing goes to AdQuality's custom mediation
        // revenue.
        assertEquals(1, count("Adjust", "adtype=Banner&adSource=ironsource"));
        assertEquals(0, count("AdQuality", "sendCustomMediationRevenue"));
    }

    @Test
    public void admobBannerLoadsShowsReportsItsPaidEventAndHides() throws Exception {
        // With cj set to "1" the banner comes from AdMob and only starts loading on the first
        // showBannerAd; "yes" turns on the Firebase report.
        launch(config("cj", "1"), "yes");
        heard.clear();
        sdk.showBannerAd();
        // The load completes in a main-looper post, so nothing is heard until the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("banner loaded"), heard);
        assertTrue(sdk.isBannerLoaded());
        // Height is 50 dp in pixels, rounded: at density 1.5 that is 75 px.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), sdk.getBannerHeightPx());

        // This second show, with the ad loaded, attaches it to the content view and fires the
        // paid-event reports checked below.
        sdk.showBannerAd();
        View banner = sdk.getActiveBannerView();
        assertSame(activity.findViewById(android.R.id.content), banner.getParent());
        assertEquals(1, count("Adjust", "HwV1LTVRevenue=adPlatform=Admob&adtype=Banner&adSource=com.google.android.gms.ads.AdMobStandInAdapter&adRevenue=0.000000"));
        assertEquals(1, count("Firebase", "logEvent Ad_Impression_Revenue1 {adNetwork=Admob, currency=USD, precisionType=0, value=0.0}"));

        sdk.hideActiveBanner();
        // Hiding detaches the AdMob view.
        assertNull(banner.getParent());
    }

    @Test
    public void admobBannerShownAgainWhileItLoadsLoadsAFreshOne() throws Exception {
        launch(config("cj", "1"), "no");
        // Shown twice while still loading; once the looper runs, a banner is loaded and the next
        // show attaches it.
        sdk.showBannerAd();
        sdk.showBannerAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdk.isBannerLoaded());
        sdk.showBannerAd();
        assertSame(activity.findViewById(android.R.id.content), sdk.getActiveBannerView().getParent());
    }

    @Test
    public void admobBannerLoadFailureRetriesWithBackoff() throws Exception {
        JSONObject config = config("cj", "1");
        // Without the ci key in conf the AdMob load fails.
        config.getJSONObject("conf").remove("ci");
        launch(config, "no");
        assertNull(sdk.getActiveBannerView());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("AdMob", "loadAd failed"));
        // No retry has happened by 1.9 s, the second attempt comes at 2 s, and the third within 4
        // s more, so the delay grows after each failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(1, count("AdMob", "loadAd failed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, count("AdMob", "loadAd failed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(3, count("AdMob", "loadAd failed"));
    }

    @Test
    public void interstitialImpressionIsReportedToAdjustAdQualityAndFirebase() throws Exception {
        launchInstalledAnHourAgo(servedConfig(), "yes");
        // The A/B group set here appears as abTest in the Adjust callback parameters.
        sdk.setLtvAbTest("groupA");
        sdk.showInterstitialAd();
        // One impression reaches four sinks: the Adjust ltv002 event, Adjust ad revenue, AdQuality
        // custom revenue and, because of "yes", a Firebase ad_impression event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, count("Adjust", "token=ltv002 callbackParameters={HwV1LTVRevenue=adPlatform=Ironsource&adtype=Inter&adSource=ironsource&adRevenue=0.000000&currentTime="));
        assertEquals(1, count("Adjust", "&sdkVersion=10.2.15&appVersionCode=21015&appVersionName=10.2.15&abTest=groupA}"));
        assertEquals(1, count("Adjust", "trackAdRevenue source=ironsource_sdk revenue=0.0 USD network=ironsource unit=interstitial placement=DefaultInterstitial"));
        assertEquals(1, count("AdQuality", "sendCustomMediationRevenue network=SELF_MEDIATED adType=INTERSTITIAL placement=DefaultInterstitial revenue=0.0"));
        assertEquals(1, count("Firebase", "logEvent ad_impression {ad_format=interstitial, ad_platform=ironSource, ad_source=ironsource, ad_unit_name=Stand-in, currency=USD, value=0.0}"));
    }
}
