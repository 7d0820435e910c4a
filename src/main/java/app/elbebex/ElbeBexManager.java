/*
 * Runs a game's ads, ad-revenue reporting and remote ad configuration through one shared manager.
 * initialize starts Adjust, sets up the "HwSDK" preferences and daily counters, then starts
 * IronSource from cached parameters or fetches a configuration JSON over OkHttp, retrying through
 * retryInit and falling back to assets/hw-services.json. parseServerConfig stores the parameters
 * and starts IronSource, whose completion callback registers the reward, interstitial, banner and
 * impression listeners before the first loads. Interstitials are gated by install age, time since
 * the last ad, games played and a daily reward-swap quota. Paid impressions go to Adjust,
 * IronSource ad quality and optionally Firebase.
 */
package app.elbebex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hw.hwadssdk.ElbeBexBannerListener;
import com.hw.hwadssdk.ElbeBexInterstitialListener;
import com.hw.hwadssdk.ElbeBexRewardVideoListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityCustomMediationRevenue;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.adqualitysdk.sdk.ISAdQualityMediationNetwork;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * All state is held in public fields of the single instance handed out by getSharedInstance, and
 * those fields are read and written from the UI thread, from SDK listener callbacks and from
 * OkHttp callback threads. onAdClickHook, onImpressionHook and onStateChanged have empty bodies
 * and are called at ad events, so any behaviour there comes from overriding them.
 */
public class ElbeBexManager {
    private static final String MODULE_TAG = "ElbeBexMain";
    public static final List<String> requiredPermissions = new ArrayList<>();
    /**
     * Starts true in the static initializer. loadBannerWithAps clears it on the first APS banner
     * callback, so only that first success or failure issues IronSource.loadBanner; later
     * refreshed bids only update the APS network data.
     */
    public static boolean sdkEnabled;
    /**
     * Static time of the last isActionAllowed call. It starts at 0, so the very first check always
     * passes because the current time is far more than 3000 ms past zero.
     */
    public static long lastActionTime;

    static {
        requiredPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
        requiredPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        sdkEnabled = true;
    }

    public ElbeBexBannerListener bannerListener;
    public ElbeBexInterstitialListener interstitialListener;
    public ElbeBexRewardVideoListener rewardVideoListener;
    /**
     * Set in initialize by casting the context, so initialize must be given an Activity. It
     * supplies the UI thread for posted work, the content view that holds banners, the host for
     * IronSource and APS calls and the owner of error dialogs.
     */
    public Activity activity;//上下文环境
    public Context appContext;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Opened in initialize on the private "HwSDK" file together with prefsEditor. Every method
     * that persists counters or reads cached parameters needs initialize to have reached that
     * point first, or these fields are still null.
     */
    public SharedPreferences prefs;
    public Request httpRequest;
    public OkHttpClient httpClient;
    public int versionCode;
    public String versionName;
    public String adjustToken = "";//adjust 应用token
    public String importantToken = "";//发送ltv等事件到adjust的事件token
    public String showCloseToken = "";//服务端下发的hwShowCloseToken
    public String initSuccessKey = "o37rql";//新的一天初始化成功时读取
    public String interRetryKey = "orurp0";//插屏加载失败重试时读取
    public String bannerRetryKey = "gjhmj4";//横幅加载失败重试时读取
    public String bannerImpressionKey = "zee89a";//横幅展示收益上报时读取
    public String purchaseToken = "";//统计购买事件的adjust token
    public String serviceErrorToken = "";//统计请求服务端参数失败事件的adjust token
    /**
     * Persisted as "todayRequestTimes" and zeroed by initialize on a new day. retryInit raises it
     * on each failed fetch; the limits there allow at most two delayed retries a day when
     * parameters are cached and four when they are not.
     */
    public int todayRequestCount = 0;//当天请求参数的次数，用于限制重试
    public String sdkUrl = "";
    public String adjustPurchaseFlag = "1";//购买事件是否统计到adjust
    /**
     * Parsed with Integer.parseInt at each use in shouldShowRewardInsteadOfInter, so a non-numeric
     * value from the server throws there. The default "0" makes todayWatchTimes < 0 impossible,
     * which keeps the swap switched off.
     */
    public String interChangeToVideoCount = "0";//每天把插屏置换成激励视频的最大次数，0表示关闭这个功能
    /**
     * Minutes, multiplied out at check time: the default "3" gives 3 × 60 × 1000 = 180,000 ms that
     * must pass since lastShowAdTime before a swap.
     */
    public String interChangeToVideoIntervalTime = "3";//把插屏置换成激励视频时，距上次播放广告需要超过的时间（分钟）
    /**
     * This value and the next three are seconds or counts kept as strings from the server JSON and
     * parsed on every isInterstitialLoaded call; a value that does not parse makes that check
     * throw NumberFormatException.
     */
    public String interAdsInterval = "35";//两次插屏之间超过这个时间（秒），才会播放插屏
    public String noAdTime = "120";//安装APP后，在该时间（秒）内不播放插屏
    public String hwNoAdsInterval = "20";//距上次播放广告小于这个时间（秒），不播放插屏
    public String interAdsCount = "3";//玩游戏的次数达到interadscount，也可以播放插屏
    public int playedGameCount = 0;//玩游戏的次数
    /**
     * recordAdShownTime updates only this field. The "lastShowAdTime" preference is written just
     * when initialize sees a new day, and is read back into this field on later launches of the
     * same day.
     */
    public long lastShowAdTime = 0;//上一次播放广告的时间
    public String splashAdSwitch = "0";//开屏广告的开关
    /**
     * Becomes true once IronSource has been started, either from cache in initialize or in the UI
     * runnable posted by parseServerConfig, which reads it before posting so a later parse does
     * not start IronSource again.
     */
    public boolean serverParamsLoaded = false;//IronSource是否已经用参数初始化过
    public String abTestGroup = "0";//用于区分某个游戏不同AB组进行LTV测试
    public String appConfigId = "";//这个值，需要在初始化时，开发者传入
    public String ltvAbTest = "";
    /**
     * "1" turns on the install-age, interval and game-count rules in isInterstitialLoaded and
     * allows the reward swap; any other value shows an interstitial whenever IronSource reports
     * one ready and never swaps.
     */
    public String isSdkJudge = "1";//为1时，插屏按间隔和次数等规则判断是否可以播放
    public String firebaseReport = "no";//为no时，不上报数据到firebase
    /**
     * Set before the arguments are validated in initialize, so even a call rejected for an empty
     * ID or token makes every later initialize call return at once.
     */
    public boolean initialized = false;//用于控制只初始化一次
    public String initUrl = "";//用于记录游戏当前请求配置参数的URL
    public String maxBannerId = "";
    public String purchaseTestLog = "0";
    public String apsAppId = "";
    public String apsBannerId = "";
    public String apsInterId = "";
    public String ironSourceAppKey = "";
    public String ironSourceBannerId = "";
    public String ironSourceInterId = "";
    public String ironSourceRewardId = "";
    public String ironSourceDebugger = "0";
    //适配Admob Banner广告
    public String admobBannerId = "";//用于admob banner处理
    /**
     * "1" routes showing, hiding, view lookup and load-state checks to AdMob; every other value,
     * including the empty default, uses the IronSource banner.
     */
    public String bannerSource = "";
    /**
     * Each loadAdmobBanner call replaces this with a new AdView that has its own listener; the
     * show and hide methods act on whichever view is current.
     */
    public AdView admobBannerView;
    public FrameLayout.LayoutParams admobBannerLayoutParams;//控制Admob banner，如何展示在游戏的屏幕上
    public ViewGroup contentView;
    public IronSourceBannerLayout ironSourceBanner;
    //banner加载失败后重试的次数
    public int retryCount;
    /**
     * Null means the current AdView has no size or request yet; requestAdmobBanner builds both
     * only while this is null and reuses the request on retries.
     */
    public AdRequest admobAdRequest;
    /**
     * Normalized network name taken when an AdMob banner loads; onAdImpression reads it to label
     * the Firebase revenue event.
     */
    public String admobAdapterName;
    /**
     * Pixel height of the adaptive AdMob size. The IronSource path never writes it.
     */
    public int bannerHeightPx;
    /**
     * Set by onAdLoaded, cleared on load failure and whenever loadAdmobBanner builds a new view;
     * while true, requestAdmobBanner skips loading.
     */
    public boolean admobBannerLoaded = false;//标记admob banner是否已加载
    /**
     * True while the AdMob view is attached and shown. hideAdmobBanner clears it by detaching the
     * view rather than hiding it.
     */
    public boolean admobBannerShowing = false;//标记admob banner当前是否正在显示
    //banner的背景颜色值
    public int bannerBackgroundColor = 0x33000000;
    //标记Banner是否已经加载完成,true表示可以展示了，false，表示还未加载完成
    public boolean bannerLoaded = false;
    //插屏加载失败的次数，加载成功时重置为0
    public int interstitialFailCount = 0;
    /**
     * Result of the last readiness check in isInterstitialLoaded; it is reset to false at the
     * start of each rule-based check.
     */
    public boolean interReady = false;
    //是否播放过Facebook的插屏广告
    public boolean facebookInter = false;
    //当天插屏置换成激励视频的次数
    public int todayWatchTimes = 0;
    public int rewardRetryCount;
    //插屏置换成激励视频时，关闭后需要发送插屏的关闭回调
    public boolean interstitialCallbackPending = false;
    /**
     * Set true when a rewarded video opens and cleared after the first handleRewardClose from
     * either onAdRewarded or onAdClosed, so only one of those two events delivers the game
     * callbacks.
     */
    public boolean rewardNeedsCallback = true;//标记激励视频的状态
    /**
     * Overwritten on every paid IronSource impression with "Inter", "Reward" or "Banner"; the
     * impression handler copies it before posting delayed work because a later impression may
     * change it.
     */
    public String adTypeLabel = "Other";
    public long lastCheckTime;
    /**
     * showRewardedAd stores the caller's scene here and in the "RewardScene" preference;
     * handleRewardClose uses it as the tag of the success event.
     */
    public String rewardScene = "hw_default";
    /**
     * Set by onAdRewarded and cleared by onAdShowFailed and by handleRewardClose once its
     * callbacks are sent; it decides whether the game receives onRewardedVideoCompleted.
     */
    public boolean rewardWatched = false;
    /**
     * Rebuilt from scratch by every appendEventTag call, so it holds only the most recent event
     * string.
     */
    public String eventName = "";

    public ElbeBexManager() {
    }

    public static boolean isSdkEnabled() {
        return sdkEnabled;
    }

    /**
     * Every call returns the same instance held by SingletonHolder; the JVM creates it once on
     * first access to the holder class.
     */
    public static synchronized ElbeBexManager getSharedInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 静态内部类持有单例，第一次调用getInstance()时才创建实例
     */
    public static class SingletonHolder {
        public static final ElbeBexManager instance = new ElbeBexManager();

        public static ElbeBexManager getInstance() {
            return instance;
        }
    }

    public static void setSdkEnabled(boolean isEnable) {
        sdkEnabled = isEnable;
    }

    /**
     * 插屏广告是否可以播放
     * 有安装后不播放时间、最小间隔、播放间隔和游戏次数几个判断条件
     *
     * @return 插屏广告是否准备就绪--可以直接播放
     */
    public boolean isInterstitialLoaded() {
        // Example with defaults noAdTime 120, hwNoAdsInterval 20, interAdsInterval 35 and
        // interAdsCount 3: installed 10 minutes ago, last ad 25 s ago and the count just raised to
        // 2. 25 s passes the 20 s minimum, but 25 < 35 and 2 < 3, so readiness is never asked and
        // false is returned. At a count of 3 IronSource readiness decides. Each call also counts
        // and persists one played game.
        if (isSdkJudge.equals("1")) {
            Log.i(MODULE_TAG, "isHwInterAdLoaded--isSDKJudge=" + isSdkJudge);
            //游戏内播放了几个子游戏
            incrementPlayedGameCount();
            // Cleared so that the rule-based path returns false unless IronSource is asked and
            // reports an ad ready.
            interReady = false;
            Log.i(MODULE_TAG, "isHwInterAdLoaded: " + (System.currentTimeMillis() - lastShowAdTime));
            // A missing "InstallTime" defaults to now, giving zero elapsed time, so no
            // interstitial is allowed until initialize has stored the install time and noAdTime
            // has passed.
            long timePassedSinceInstall = System.currentTimeMillis() - prefs.getLong("InstallTime", System.currentTimeMillis());
            //判断安装时间是否已经超过设定值
            if (timePassedSinceInstall > Long.parseLong(noAdTime) * 1000L) {
                //距离上次展示广告时间小于最小间隔，不展示广告
                if (System.currentTimeMillis() - lastShowAdTime < Long.parseLong(hwNoAdsInterval) * 1000L) {
                    // Too soon after the last ad: both remaining conditions are skipped and the
                    // method falls through to the false result.
                    Log.i(MODULE_TAG, "isHwInterAdLoaded: 20");
                    //距离上次展示广告大于设定值，展示广告
                } else if (System.currentTimeMillis() - lastShowAdTime >= Long.parseLong(interAdsInterval) * 1000L
                        //玩游戏次数达到设定值，展示广告
                        || (Integer.parseInt(interAdsCount) > 0 && playedGameCount >= Integer.parseInt(interAdsCount))) {
                    // Reached when either the interval has passed or enough games were played,
                    // with interAdsCount "0" or below disabling the game-count route.
                    interReady = IronSource.isInterstitialReady();
                    Log.i(MODULE_TAG, "isHwInterAdLoaded: 30 :" + interReady);
                    Log.i(MODULE_TAG, "isHwInterAdLoaded: " + interReady);
                    if (interReady) {
                        appendEventTag("ElbeBex", "isInterLoaded", "True");
                        return true;
                    } else {
                        // No ad is ready; the state hook is called and the false tag is recorded
                        // below.
                        onStateChanged();
                    }
                }
                // Recorded for both the too-soon case and the not-ready case, but not when the
                // install-age window has not yet passed.
                appendEventTag("ElbeBex", "isInterLoaded", "False");
            }
        } else {
            // Without the rules, only IronSource readiness decides, and the played-game count is
            // not touched.
            Log.i(MODULE_TAG, "isHwInterAdLoaded--isSDKJudge=" + isSdkJudge);
            interReady = IronSource.isInterstitialReady();
            if (interReady) {
                appendEventTag("ElbeBex", "isInterLoaded", "True");
                return true;
            }
            onStateChanged();
            appendEventTag("ElbeBex", "isInterLoaded", "False");
        }

        // Every path that reaches here has interReady false, because both true cases return
        // earlier.
        return interReady;
    }

    /**
     * 激励广告是否已经成功加载
     *
     * @return 激励视频是否准备就绪--可以直接播放
     */
    public boolean isRewardedAvailable() {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * 判断是否把这次插屏播放的机会替换成激励视频播放
     *
     * @return 激励视频已就绪，当天置换次数未用完，且距上次播放广告已超过置换间隔时返回true
     */
    public final boolean shouldShowRewardInsteadOfInter() {
        // Example with interChangeToVideoCount "2" and interval "3": a rewarded ad is available,
        // one swap used today and the last ad 200 s ago, so 1 < 2 and 200,000 ms > 180,000 ms give
        // true. Each of the three conditions must hold; the rules are skipped entirely when
        // isSdkJudge is not "1".
        if (isSdkJudge.equals("1")) {
            Log.i(MODULE_TAG, "isInterChangeToReward--isSDKJudge=" + isSdkJudge);
            Log.i(MODULE_TAG, "isInterChangeToReward: " + "isHwRewardAdLoaded  " + "todayWatchTimes:" + todayWatchTimes + " Integer.parseInt(interChangeToVideoCount):" + Integer.parseInt(interChangeToVideoCount) + " System.currentTimeMillis() - lastShowAdTime:" + (System.currentTimeMillis() - lastShowAdTime) + " Integer.parseInt(interChangeToVideoIntervalTime):" + Integer.parseInt(interChangeToVideoIntervalTime));
            return isRewardedAvailable() && todayWatchTimes < Integer.parseInt(interChangeToVideoCount) && System.currentTimeMillis() - lastShowAdTime > Integer.parseInt(interChangeToVideoIntervalTime) * 60 * 1000;
        } else {
            return false;
        }
    }

    /**
     * 用于判断当前是不是新的一天（按日期判断）
     *
     * @return 当前是否为新的一天
     */
    public final boolean isNewDay() {
        // Compares calendar dates in the default time zone rather than 24-hour spans, so 23:59 and
        // 00:01 count as different days. It writes and commits "LastLoginTime" only when the day
        // changed, so a second call on the same day returns false.
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String currentTimeStr = format.format(currentTime);
        // With no stored time the default 0 formats to the epoch date, which never matches today,
        // so the first launch counts as a new day.
        String lastLoginTimeStr = format.format(prefs.getLong("LastLoginTime", 0));
        Log.i(MODULE_TAG, "isNewDay: lastLoginTime:" + lastLoginTimeStr);
        Log.i(MODULE_TAG, "isNewDay: currentTime:" + currentTimeStr);
        Log.i(MODULE_TAG, "isNewDay: currentTime.equals(lastLoginTime):" + currentTimeStr.equals(lastLoginTimeStr));
        if (!currentTimeStr.equals(lastLoginTimeStr)) {
            prefsEditor.putLong("LastLoginTime", currentTime);
            prefsEditor.commit();
            return true;
        }
        return false;
    }

    //检测距上次调用是否已超过3秒
    public final boolean isActionAllowed() {
        // lastActionTime is updated even when the call is refused. Calls at 0 s, 2 s and 4 s: the
        // one at 2 s fails (2 s < 3 s) and moves the mark, so the one at 4 s also fails (2 s since
        // 2 s). Only a 3-second pause lets a call through.
        lastCheckTime = System.currentTimeMillis();
        boolean isTimePassedEnough = (lastCheckTime - lastActionTime) >= 3 * 1000;
        lastActionTime = lastCheckTime;
        return isTimePassedEnough;
    }

    /**
     * 创建admob的横幅广告对象
     */

    public final void loadAdmobBanner() {
        // An empty admobBannerId is only logged; the method still builds a view with that ID and
        // starts a request.
        Log.i(MODULE_TAG, "loadAdmobBanner: ");
        if (admobBannerId == null || admobBannerId.isEmpty()) {
            Log.i(MODULE_TAG, "banner id 为空，告知对接人员: ");
        }
        //未加载成功话，继续加载并显示
        admobBannerLoaded = false;
        //存放banner
        admobBannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        //显示底部
        admobBannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        Log.i(MODULE_TAG, "requestBanner: 111111111111111");
        // Each call builds a new AdView, replacing the previous one held in admobBannerView, and
        // drops the request so that requestAdmobBanner sets the size on the new view.
        admobBannerView = new AdView(appContext);
        admobAdRequest = null;
        final AdView bannerView = admobBannerView;
        admobBannerView.setAdUnitId(admobBannerId);
        Log.i(MODULE_TAG, "requestBanner: 22222222222222222");
        admobBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.i(MODULE_TAG, "onAdClicked: ");
                ElbeBexManager.this.onAdClickHook();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(MODULE_TAG, "Banner onAdClosed: ");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.i(MODULE_TAG, "Banner onAdFailedToLoad: " + adError.getCode());
                //发生错误后，banner处于未加载状态
                admobBannerLoaded = false;
                retryCount++;
                int maxRetryExponent = 5; //设置最大指数
                // Retry delay doubles with the count and is capped at 2^5: failures 1, 2, 3, 4 and
                // 5 or more wait 2, 4, 8, 16 and 32 seconds. retryCount is shared with the
                // IronSource banner, and each success there or here resets it.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(maxRetryExponent, retryCount)));
                //延长广告加载的时长
                new Handler().postDelayed(new Runnable() {
                    // If a banner has loaded meanwhile, requestAdmobBanner returns without loading
                    // again.
                    public void run() {
                        requestAdmobBanner();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.i(MODULE_TAG, "Banner onAdImpression: 111111111111");
                // Reads the adapter name saved by onAdLoaded for this view, so the label is the
                // network that served the loaded banner.
                final String adNetwork = normalizeNetworkName(admobAdapterName);
                // A fresh paid-event listener is set on every impression and replaces the one set
                // before, so each paid event is reported once.
                admobBannerView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue value) {
                        Log.i(MODULE_TAG, "Banner onPaidEvent: micros:" + value.getValueMicros() + " cuurencyCode:" + value.getCurrencyCode() + " precisionType:" + value.getPrecisionType() + " classname：" + admobBannerView.getResponseInfo().getMediationAdapterClassName());
                        String adSource = admobBannerView.getResponseInfo().getMediationAdapterClassName();
                        // Converts micros to currency units, for example 1,500 micros become
                        // 0.0015, which formatRevenue renders as "0.001500".
                        float adRevenue = value.getValueMicros() * 1.0f / 1000000;
                        // The LTV payload is a query-style string of platform, ad type, adapter
                        // class, six-decimal revenue, timestamp and a six-character random ID,
                        // which trackLtvRevenue extends further.
                        trackLtvRevenue("adPlatform=Admob" + "&adtype=Banner&adSource=" + adSource + "&adRevenue=" + formatRevenue(adRevenue) + "&currentTime=" + getCurrentTimeMillis() + "&createID=" + generateRandomId(6));
                        formatRevenue(adRevenue);
                        onImpressionHook();
                        reportAdValueFirebase(value, adNetwork);
                    }
                });

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(MODULE_TAG, "a Banner onAdLoaded: ");
                //加载成功，重置重试次数
                retryCount = 0;
                //标记已经加载完成，再多次调用show的时候，不会进行reload
                admobBannerLoaded = true;
                // Uses the captured bannerView rather than the field, because a later
                // loadAdmobBanner may already have replaced the field with a newer view.
                admobAdapterName = normalizeNetworkName(bannerView.getResponseInfo().getMediationAdapterClassName());
                if (bannerListener != null) {
                    bannerListener.onBannerLoadSuccess();
                }

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i(MODULE_TAG, "Banner onAdOpened: ");

            }

        });
        Log.i(MODULE_TAG, "requestBanner: 3333333333333333");

        // Sizes the new view and starts its first load; later loads come from the failure retry.
        requestAdmobBanner();
    }

    /**
     * 加载iron source插屏广告
     */
    public final void loadInterstitial() {
        //调用加载插屏
        Log.i(MODULE_TAG, "loadHwInterAd: ");
        // Starts a plain IronSource interstitial load; loadApsInterstitial ends by calling this on
        // every path past its ID checks, after attaching any APS bid.
        IronSource.loadInterstitial();
        onStateChanged();
    }

    /**
     * 把IronSource横幅添加到界面底部，添加后先隐藏
     */
    public final void loadBanner() {
        // Needs ironSourceBanner and activity to be set. While bannerLoaded is true the view is
        // left where it is, so repeated calls after a successful load do nothing.
        Log.i(MODULE_TAG, "loadBanner: ");
        //横幅已加载完成时不再重复添加
        if (bannerLoaded) {
            return;
        } else {
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            //控制Banner展示的位置，底部居中展示
            bannerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            ironSourceBanner.setLayoutParams(bannerParams);
            ironSourceBanner.setBackgroundColor(bannerBackgroundColor);
            FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // The activity's content FrameLayout is the parent the banner is attached to.
            contentView = activity.findViewById(android.R.id.content);
            //判断控件是否已经有父类。
            if (ironSourceBanner.getParent() != null) {
                //从父亲中移除
                Log.i(MODULE_TAG, "loadBanner: " + "first remove before add ");
                ((ViewGroup) ironSourceBanner.getParent()).removeView(ironSourceBanner);
            }
            // Only the attach is posted to the UI thread; the detach above and the visibility
            // change below run on the calling thread. An Android view can have just one parent,
            // which is why any previous parent is removed first.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentView.addView(ironSourceBanner, bannerLayoutParams);
                }
            });
            Log.i(MODULE_TAG, "loadBanner: banner");
            // The banner is attached hidden; showIronSourceBanner later only flips its visibility.
            ironSourceBanner.setVisibility(View.GONE);
        }
    }

    /**
     * 激励视频广告关闭后需要派送的事件
     */
    public final void handleRewardClose() {
        // Called from onAdRewarded and onAdClosed, at most once per opened video because of
        // rewardNeedsCallback. If fewer than 3 s passed since the last isActionAllowed call, no
        // callback is sent and the flags stay as they are.
        Log.i(MODULE_TAG, "postRewardCloseCallBack: ");
        //两次回调间隔至少3秒
        if (isActionAllowed()) {
            Log.i(MODULE_TAG, "postRewardCloseCallBack:  reward close send callback");
            //插屏置换成了激励视频，发送插屏的关闭回调
            if (interstitialCallbackPending) {
                if (interstitialListener != null) {
                    // The rewarded video stood in for an interstitial, so the game gets the
                    // interstitial close it is waiting for instead of any reward callbacks.
                    interstitialListener.onInterstitialDismissed(false);
                }
            } else {//播放了激励视频
                if (rewardWatched) {
                    Log.i(MODULE_TAG, "postRewardCloseCallBack: reward watch success");
                    // Stores "ElbeBex:RewardShowSuccess:<scene>" in eventName.
                    appendEventTag("ElbeBex", "RewardShowSuccess", rewardScene);
                    if (rewardVideoListener != null) {
                        //播放完成，游戏会派发奖励
                        rewardVideoListener.onRewardedVideoCompleted();
                        rewardVideoListener.onRewardedVideoClosed();
                    }
                } else {//表示没有完整的播放结束
                    Log.i(MODULE_TAG, "postRewardCloseCallBack: reward watch failed");
                    if (rewardVideoListener != null) {
                        Log.i(MODULE_TAG, "onAdHidden: onRewardedVideoPlaybackError");
                        rewardVideoListener.onRewardedVideoClosed();
                    }
                }
            }
            // Cleared only after callbacks were sent, so the next video starts with no reward and
            // no pending interstitial.
            rewardWatched = false;
            interstitialCallbackPending = false;
            Log.i(MODULE_TAG, "Time6 reloadReward");
        } else {
            Log.i(MODULE_TAG, "postRewardCloseCallBack: send callback too fast");
        }
        // Runs even when the callbacks were throttled, pushing back the next interstitial either
        // way.
        recordAdShownTime();
    }

    public final void requestAdmobBanner() {
        Log.i(MODULE_TAG, "requestAdmobBanner: ");
        // A banner that already loaded is never requested again, even if a delayed retry fires
        // later.
        if (admobBannerLoaded) {
            return;
        }
        // The request and the adaptive size are built once per AdView. bannerHeightPx stays 0
        // until the first request.
        if (admobAdRequest == null) {
            admobAdRequest = new AdRequest.Builder().build();
            Log.i(MODULE_TAG, "requestBanner: 44444444444444");
            AdSize adSize = getAdmobBannerSize();
            // The adaptive size is computed from the activity's width in dp, converted here to
            // pixels for callers of getBannerHeightPx.
            bannerHeightPx = adSize.getHeightInPixels(appContext);
            Log.i(MODULE_TAG, "requestAdmobBanner: " + bannerHeightPx);
            admobBannerView.setAdSize(adSize);
            Log.i(MODULE_TAG, "requestBanner: 55555555555555555");
        }
        // Reuses the one request built for this AdView on every retry.
        admobBannerView.loadAd(admobAdRequest);
    }

    /**
     * 请求服务端参数失败后，15秒后重新请求
     */
    public final void retryInit() {
        // The count is committed before the limit check, so even an attempt beyond the limit is
        // recorded for the rest of the day.
        todayRequestCount += 1;
        prefsEditor.putInt("todayRequestTimes", todayRequestCount);
        prefsEditor.commit();
        boolean hasISServerParams = prefs.getBoolean("hasISServerParams", false);
        Log.i(MODULE_TAG, "requestAgain: " + todayRequestCount);
        // With cached parameters, counts 1 and 2 schedule a retry and 3 stops; without them,
        // counts 1 to 4 retry and 5 stops.
        if (hasISServerParams) {
            if (todayRequestCount > 2) {
                return;
            }
        } else {
            // Parses the bundled asset config without marking it as server data, so the game can
            // start IronSource with local IDs while retries continue.
            loadLocalConfig(false);
            if (todayRequestCount > 4) {
                return;
            }
        }
        // retryInit is called from OkHttp callback threads; posting to the UI thread first lets
        // new Handler() bind to the main Looper, since Handler's no-argument constructor needs the
        // current thread to have one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //延迟15秒再请求
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Log.i(MODULE_TAG, "initHwSDK:" + initUrl);
                        // Re-read after the 15-second wait, because a successful parse in between
                        // may have set the flag.
                        boolean hasISServerParams = prefs.getBoolean("hasISServerParams", false);
                        // sdkUrl is a host taken from the "sdk_url" config value; the scheme and
                        // path are added here, so an empty value gives an address with no host.
                        String areaURL = "https://" + sdkUrl;
                        String url = areaURL + "/advertise/tab_json?appid=" + appConfigId;
                        if (hasISServerParams) {
                            // todayRequestCount has already been raised before this runnable runs,
                            // so for cached parameters it is at least 1 here and the address is
                            // rebuilt from sdk_url.
                            if (todayRequestCount >= 1) {
                                //使用服务端下发的sdk_url重新构建请求地址
                                buildInitUrl(url, abTestGroup);
                            } else {
                                //重新请求当前的地址
                                fetchServerParamsSafely(initUrl);
                            }
                        } else {
                            // Without cached parameters, the first retry repeats initUrl and the
                            // second and later ones use the sdk_url address.
                            if (todayRequestCount >= 2) {
                                //使用服务端下发的sdk_url重新构建请求地址
                                buildInitUrl(url, abTestGroup);
                                return;
                            }
                            //重新请求当前的地址
                            fetchServerParamsSafely(initUrl);
                        }

                    }
                }, 15000);
            }
        });
    }

    /**
     * 记录玩游戏的次数
     */
    public final void incrementPlayedGameCount() {
        // Persisted on every increment, so the count survives restarts within the day; initialize
        // zeroes the preference on a new day.
        playedGameCount += 1;
        prefsEditor.putInt("playedGameCount", playedGameCount);
        prefsEditor.commit();
    }

    /**
     * 注册展示收益回调接口
     */
    public final void registerImpressionListener() {
        // 这个回调用来接收视频、banner、插屏播放的收益数据
        IronSource.addImpressionDataListener(new ImpressionDataListener() {
            // Called by IronSource for every impression; only impressions carrying revenue are
            // classified, reported and counted, while the rest are just logged.
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                if (impressionData != null) {
                    Log.i(MODULE_TAG, "onImpressionSuccess" + impressionData.toString());
                    if (impressionData.getRevenue() != null) {
                        // Each revenue impression refreshes IronSource's user ID with the Adjust
                        // device ID once Adjust has one.
                        if (Adjust.getAdid() != null) {
                            Log.i(MODULE_TAG, "Impression Adjust.getAdid: " + Adjust.getAdid());
                            IronSource.setUserId(Adjust.getAdid());
                        }
                        String adUnit = impressionData.getAdUnit();
                        // Classification is by substring of the ad unit name: "interstitial"
                        // first, then "rewarded", and everything else counts as a banner.
                        if (adUnit.contains("interstitial")) {//判断是否为插屏广告
                            adTypeLabel = "Inter";//广告类型为插屏广告
                            ISAdQualityCustomMediationRevenue.Builder customRevenueBuilder = new ISAdQualityCustomMediationRevenue.Builder()
                                    .setMediationNetwork(ISAdQualityMediationNetwork.SELF_MEDIATED)
                                    .setAdType(ISAdQualityAdType.INTERSTITIAL)
                                    .setPlacement(impressionData.getPlacement())
                                    .setRevenue(impressionData.getRevenue());
                            IronSourceAdQuality.getInstance().sendCustomMediationRevenue(customRevenueBuilder.build());
                        } else if (adUnit.contains("rewarded")) {//判断是否为激励广告
                            adTypeLabel = "Reward";
                            ISAdQualityCustomMediationRevenue.Builder customRevenueBuilder = new ISAdQualityCustomMediationRevenue.Builder()
                                    .setMediationNetwork(ISAdQualityMediationNetwork.SELF_MEDIATED)
                                    .setAdType(ISAdQualityAdType.REWARDED_VIDEO)
                                    .setPlacement(impressionData.getPlacement())
                                    .setRevenue(impressionData.getRevenue());
                            IronSourceAdQuality.getInstance().sendCustomMediationRevenue(customRevenueBuilder.build());
                        } else {
                            adTypeLabel = "Banner";//广告类型为Banner
                            // A banner impression with an APS banner ID longer than 5 characters
                            // starts another APS bid; loadBannerWithAps itself still returns early
                            // unless the IronSource banner ID has at least 5 characters.
                            if (apsBannerId.length() > 5) {
                                loadBannerWithAps();
                            }

                        }
                        Log.i(MODULE_TAG, "tempImpressionData:" + impressionData.getAllData());

                        // The runnable sends the label of this impression, taken when it was posted.
                        final String impressionAdType = adTypeLabel;
                        // The LTV event is sent 40 ms later through a Handler bound to this
                        // callback's thread, using the label copied above; banner impressions also
                        // call the state hook then.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                //发送LTV信息给Adjust(裸数据)
                                trackLtvRevenue("adPlatform=Ironsource" + "&adtype=" + impressionAdType + "&adSource=" + impressionData.getAdNetwork() + "&adRevenue=" + formatRevenue(impressionData.getRevenue()) + "&currentTime=" + getCurrentTimeMillis() + "&createID=" + generateRandomId(6) + "&allImpressionData=" + impressionData.getAllData());
                                if ("Banner".equals(impressionAdType)) {
                                    onStateChanged();
                                }
                            }
                        }, 40);

                        Log.i(MODULE_TAG, "onImpressionSuccess:" + adTypeLabel);
                        // Only interstitials and rewarded videos move lastShowAdTime, so banner
                        // impressions never delay the next interstitial.
                        if ("Inter".equals(adTypeLabel) || "Reward".equals(adTypeLabel)) {
                            recordAdShownTime();
                        }
                        formatRevenue(impressionData.getRevenue());
                        onImpressionHook();
                        // Unlike the LTV event, the Adjust revenue and Firebase reports are made
                        // right away.
                        trackAdRevenueAdjust(impressionData);
                        logImpressionToFirebase(impressionData);
                    } else {
                        Log.i(MODULE_TAG, "impressionData.getAllData:" + impressionData.getAllData());
                    }
                }
            }
        });
    }

    /**
     * 记录当前插屏 or 激励广告的播放时间--用于判断下一个插屏的播放时间
     */
    public void recordAdShownTime() {
        // Called when ads open or close and when a reward is requested; the interstitial interval
        // and the reward swap both measure from this time.
        Log.i(MODULE_TAG, "onImpressionSuccess");
        lastShowAdTime = System.currentTimeMillis();
    }

    /**
     * 显示Admob横幅广告，在屏幕底部展示
     */
    public void showAdmobBanner() {
        // Four states: already shown (nothing), attached but GONE (made visible), loaded but
        // detached (attached at the bottom), anything else (a new banner is built and loaded).
        // After hideAdmobBanner the view is detached but still VISIBLE, so the third branch
        // re-attaches it.
        Log.i(MODULE_TAG, "showAdmobBanner: ");
        if (admobBannerShowing) {
            //当前正在展示
            Log.i(MODULE_TAG, "showAdmobBanner: " + "set banner ");
        } else if (admobBannerView != null && admobBannerView.getVisibility() == View.GONE) {
            Log.i(MODULE_TAG, "showAdmobBanner: " + "banner is re visible");
            //重新显示
            admobBannerShowing = true;
            admobBannerView.setVisibility(View.VISIBLE);
        } else if (admobBannerView != null && admobBannerLayoutParams != null && admobBannerLoaded) {
            // Marked as showing before the view is attached, so a second call does nothing even if
            // the attach is still pending.
            Log.i(MODULE_TAG, "showAdmobBanner: " + "banner show");
            admobBannerShowing = true;
            if (admobBannerView.getParent() != null) {
                Log.i(MODULE_TAG, "add a view: " + "first remove before add ");
                //从父亲中移除
                ((ViewGroup) admobBannerView.getParent()).removeView(admobBannerView);
            }
            // addContentView adds the banner on top of the existing content with the bottom-centre
            // params built in loadAdmobBanner.
            activity.addContentView(admobBannerView, admobBannerLayoutParams);
        } else {//还没有加载成功，重新生成banner
            // Not loaded yet: createAdmobBanner builds a new AdView and requests it, and the game
            // must call again once it has loaded.
            Log.i(MODULE_TAG, "showAdmobBanner: " + "reload");
            admobBannerShowing = false;
            createAdmobBanner();
        }
    }

    /**
     * 展示横幅
     */
    public void showBannerAd() {
        //bannerSource=1的时候，用Admob进行展示
        if ("1".equals(bannerSource)) {
            // The AdMob path attaches views directly and is expected to run on the UI thread.
            showAdmobBanner();
        } else {
            //开始展示
            if("main".equals(Thread.currentThread().getName())){
                // Android names the main thread "main", so the name check decides whether the
                // visibility change can run directly or must be posted.
                showIronSourceBanner();
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showIronSourceBanner();
                    }});
            }
        }
    }

    /**
     * 播放插屏广告
     */
    public void showInterstitialAd() {
        Log.i(MODULE_TAG, "showHwInterAd: ");
        //判断是否需要把插屏置换成激励视频
        if (shouldShowRewardInsteadOfInter()) {
            // The swap is recorded and persisted before showing, so the daily quota is spent even
            // if the rewarded video then fails to show; onAdShowFailed still sends the
            // interstitial close.
            interstitialCallbackPending = true;
            todayWatchTimes += 1;
            prefsEditor.putInt("todayWatchTimes", todayWatchTimes);
            prefsEditor.commit();
            // The scene "test" replaces rewardScene and is persisted like any other scene.
            showRewardedAd("test");
        } else {
            // isInterstitialLoaded also counts a played game and may reject a ready ad because of
            // the interval rules.
            if (isInterstitialLoaded()) {
                Log.i(MODULE_TAG, "showHwInterAd: 111");
                showInter();
            } else {
                // A ready ad rejected by the rules is kept for later; only a missing ad starts a
                // new load.
                if (!IronSource.isInterstitialReady()) {
                    //未准备就绪，重新加载
                    loadInterstitial();
                    onStateChanged();
                }
            }
        }
    }

    /**
     * 展示插屏广告
     */
    public final void showInter() {
        Log.i(MODULE_TAG, "showInter: ");
        // Readiness is checked again because the rules and this call can be separated by other
        // work.
        if (IronSource.isInterstitialReady()) {
            Log.i(MODULE_TAG, "showInter: " + "inter is ready");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The show is posted to the UI thread, while the counters below are updated
                    // immediately on the calling thread.
                    IronSource.showInterstitial();
                }
            });
            //展示后重新计数
            playedGameCount = 0;
            // playedGameCount is reset only in memory; the next incrementPlayedGameCount
            // overwrites the stored value, so a stored 5 becomes 1 after the next game.
            recordAdShownTime();
            onStateChanged();
        } else {
            Log.i(MODULE_TAG, "showInter: " + "inter is not ready reload");
            // Not ready: a load through the APS path is started instead.
            loadApsInterstitial();
            onStateChanged();
            onStateChanged();
        }
    }

    /**
     * 显示IronSource横幅
     */
    public void showIronSourceBanner() {
        Log.i(MODULE_TAG, "showBanner: ");
        //banner还未创建时不处理
        if (ironSourceBanner != null) {
            // Does nothing until createIronSourceBanner has built the view; callers on other
            // threads go through showBannerAd, which posts this to the UI thread.
            ironSourceBanner.setVisibility(View.VISIBLE);
            onStateChanged();
        }
    }

    /**
     * 展示激励视频广告
     */
    public final void showRewardedVideo() {
        Log.i(MODULE_TAG, "showReward: " + IronSource.isRewardedVideoAvailable());
        // When no video is available nothing is shown and no reward callback will follow; only the
        // state hook runs.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
            onStateChanged();
        } else {
            onStateChanged();
        }
    }

    //******************************* 收益计算信息      **********************************/

    //格式化为保留6位小数的字符串
    public String formatRevenue(double revenueValue) {
        // new BigDecimal(double) keeps the exact binary value and setScale rounds it half up to
        // six places, for example 0.00123456789 becomes "0.001235" and 0.0015 becomes "0.001500".
        // The impression path passes a Double that it has already checked for null.
        BigDecimal revenue = new BigDecimal(revenueValue);
        String adRevenue = revenue.setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
        Log.i(MODULE_TAG, "getMaxLengthValue: " + adRevenue);
        return adRevenue;
    }

    public String generateRandomId(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // nextInt(36) covers exactly the 36 characters of str; six characters give 36^6 =
            // 2,176,782,336 combinations, with no uniqueness check.
            int number = random.nextInt(36);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    //******************************** Ads Others ************************************/
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前系统配置中的国家代码
     *
     * @param context 上下文
     * @return 当前用户的国家代码
     */
    public final String getCountryCode(Context context) {
        // The country can be empty for a language-only locale; buildInitUrl sends "-1" for
        // anything that is not two letters.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getCountry();
    }

    /**
     * Adjust 初始化
     */
    public final void initAdjust() {
        // Adjust runs in the production environment with the token given to initialize, before any
        // cached token is loaded.
        AdjustConfig config = new AdjustConfig(appContext, adjustToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        Log.i(MODULE_TAG, "Init: AppToken：" + adjustToken);
        Log.i(MODULE_TAG, "environment: " + AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogLevel.VERBOSE);
        OnAttributionChangedListener listener = new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                Log.i(MODULE_TAG, "onAttributionChanged: " + adjustAttribution.toString());
            }
        };
        config.setOnAttributionChangedListener(listener);
        OnEventTrackingSucceededListener successListener = new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {
                Log.i(MODULE_TAG, "onFinishedEventTrackingSucceeded: " + adjustEventSuccess.toString());
            }
        };
        config.setOnEventTrackingSucceededListener(successListener);
        OnEventTrackingFailedListener failedListener = new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
                Log.i(MODULE_TAG, "onFinishedEventTrackingFailed: " + adjustEventFailure.toString());
            }
        };
        config.setOnEventTrackingFailedListener(failedListener);
        config.setDefaultTracker("AJElbeBex");
        //用户在App的后台，一样会上传数据
        config.setSendInBackground(true);
        // Adjust.onCreate must come before the lifecycle callbacks, which forward resume and pause
        // events to it.
        Adjust.onCreate(config);
        // Registered on the application, so every activity's resume and pause reaches Adjust from
        // now on; initialize runs this at most once.
        activity.getApplication().registerActivityLifecycleCallbacks(new ElbeBexManager.AdjustLifecycleCallbacks());
    }

    /**
     * 初始化SDK
     *
     * @param context          必须传入Activity
     * @param appIdOrUrl       app的唯一ID，或者请求参数的完整URL
     * @param adjustToken      用户在adjust平台上，创建的app唯一ID
     * @param isBLTest         --没用
     * @param reportToFirebase 传入yes时，会上报数据到firebase
     * @param bannerColor      横幅的背景色
     */
    public void initialize(Context context, String appIdOrUrl, String adjustToken, String isBLTest, String reportToFirebase, int bannerColor) {
        // The order matters: Adjust and the context first, then the asset ID check, daily
        // counters, and finally either IronSource from cache or a configuration fetch.
        if (initialized) {
            Log.i(MODULE_TAG, "preInit: 已经初始化过了，只初始化一次");
            return;
        }
        initialized = true;
        appContext = context;
        // Either value blank after trimming stops setup here, with initialized already true.
        if (TextUtils.isEmpty(appIdOrUrl.trim()) || TextUtils.isEmpty(adjustToken.trim())) {
            Log.e(MODULE_TAG, "ElbeBexMain 初始化失败，请确保初始化参数是否正确");
            return;
        }
        this.adjustToken = adjustToken;
        Log.i(MODULE_TAG, "preInit: AppToken：" + this.adjustToken);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        bannerBackgroundColor = bannerColor;
        initAdjust();
        if ("yes".equalsIgnoreCase(reportToFirebase)) {
            firebaseReport = "yes";
        }
        appConfigId = appIdOrUrl;
        // The preferences file is opened before loadLocalConfig, which needs appConfigId set just
        // above.
        prefsEditor = (prefs = appContext.getSharedPreferences("HwSDK", Context.MODE_PRIVATE)).edit();
        // Check-only mode: a missing asset or a gb_id different from appIdOrUrl shows a dialog and
        // throws, ending initialization.
        loadLocalConfig(true);
        //如果InstallTime==0，说明是第一次安装，记录安装的时间
        // Zero means no install time has been stored yet. The value written here is committed by
        // isNewDay or by the commit below.
        long installTime = prefs.getLong("InstallTime", 0);
        // When missing, the install time is queued on the editor and committed with the daily
        // values below.
        if (installTime == 0) {
            prefsEditor.putLong("InstallTime", System.currentTimeMillis());
        }
        //判断是否新的一天
        boolean isNewDay = isNewDay();
        // On a new day the stored counters are reset and the in-memory fields keep their defaults
        // of 0; otherwise the fields are restored from preferences.
        if (isNewDay) {
            //新的一天，清理掉一些数据
            Log.i(MODULE_TAG, "onCreate: " + "is new day");
            // lastShowAdTime is stored as now, so a later launch on the same day measures
            // interstitial intervals from this first launch.
            prefsEditor.putInt("playedGameCount", 0);
            prefsEditor.putLong("lastShowAdTime", System.currentTimeMillis());
            prefsEditor.putInt("todayWatchTimes", 0);
            prefsEditor.putInt("todayRequestTimes", 0);
            prefsEditor.putBoolean("hwIsNewDay", true);
        } else {
            Log.i(MODULE_TAG, "onCreate: " + "is not a new day");
            // Same day: counters continue from the values saved by earlier launches.
            playedGameCount = prefs.getInt("playedGameCount", 0);
            lastShowAdTime = prefs.getLong("lastShowAdTime", 0);
            todayWatchTimes = prefs.getInt("todayWatchTimes", 0);
            todayRequestCount = prefs.getInt("todayRequestTimes", 0);
            prefsEditor.putBoolean("hwIsNewDay", false);
        }
        prefsEditor.commit();
        // This flag is set only by parseServerConfig for a server response, never for the bundled
        // asset config.
        boolean hasISServerParams = prefs.getBoolean("hasISServerParams", false);//是否已缓存服务端参数
        if (hasISServerParams) {//已缓存服务端参数，直接初始化
            Log.i(MODULE_TAG, "preInit: 服务端参数已缓存");
            // The keys read here are the ones parseServerConfig writes, and each current field
            // value is the default when a key is absent.
            interChangeToVideoCount = prefs.getString("interChangeToVideoCount", interChangeToVideoCount);
            interChangeToVideoIntervalTime = prefs.getString("interChangeToVideoIntervalTime", interChangeToVideoIntervalTime);
            interAdsInterval = prefs.getString("interadsinteral", interAdsInterval);
            noAdTime = prefs.getString("noadtime", noAdTime);
            hwNoAdsInterval = prefs.getString("hwnoadsinterval", hwNoAdsInterval);
            interAdsCount = prefs.getString("interadscount", interAdsCount);
            maxBannerId = prefs.getString("maxBannerID", maxBannerId);

            ironSourceAppKey = prefs.getString("appKey", ironSourceAppKey);
            ironSourceDebugger = prefs.getString("ironsourceDebugger", ironSourceDebugger);
            ironSourceBannerId = prefs.getString("ironsourceBannerID", ironSourceBannerId);
            ironSourceInterId = prefs.getString("ironsourceInterID", ironSourceInterId);
            ironSourceRewardId = prefs.getString("ironsourceRewardID", ironSourceRewardId);

            apsAppId = prefs.getString("APS_APP_ID", apsAppId);
            apsInterId = prefs.getString("APSInterID", apsInterId);
            apsBannerId = prefs.getString("APSBannerID", apsBannerId);

            admobBannerId = prefs.getString("admobBannerID", admobBannerId);
            bannerSource = prefs.getString("isBannerMaxOrAdmob", bannerSource);
            splashAdSwitch = prefs.getString("splashAdSwitch", splashAdSwitch);
            // The cached Adjust token replaces the argument in the field, but Adjust has already
            // been started with the argument.
            this.adjustToken = prefs.getString("adjust_token", this.adjustToken);
            importantToken = prefs.getString("hwImportantToken", importantToken);
            purchaseToken = prefs.getString("hwPurchaseToken", purchaseToken);
            serviceErrorToken = prefs.getString("hwServiceErrorToken", serviceErrorToken);
            sdkUrl = prefs.getString("sdk_url", sdkUrl);
            adjustPurchaseFlag = prefs.getString("isAdjustPurchase", adjustPurchaseFlag);
            showCloseToken = prefs.getString("hwShowCloseToken", showCloseToken);
            purchaseTestLog = prefs.getString("purchaseTestLog", "0");
            isSdkJudge = prefs.getString("isSDKJudge", "1");
            // IronSource starts from cached values right away, and marking serverParamsLoaded
            // stops parseServerConfig from starting it a second time.
            initIronSource();
            serverParamsLoaded = true;
        } else {//第一次安装，请求服务端参数
            Log.i(MODULE_TAG, "preInit: 新安装，向adconfig请求参数");
            // No cache: the fetch runs first, and IronSource starts only after a successful parse,
            // or after the local fallback inside retryInit.
            buildInitUrl(appConfigId, abTestGroup);
        }
        //如果不是第一次安装，但是新的一天，拉取服务参数
        if (isNewDay && hasISServerParams) {
            // A cached install still refreshes its parameters once per day; the new values are
            // stored but IronSource is not started again.
            Log.i(MODULE_TAG, "preInit: 过了一天，向adconfig请求参数，更新本地存储的值");
            buildInitUrl(appConfigId, abTestGroup);
        }
    }

    /**
     * Adjust-购买事件
     *
     * @param adjustToken   埋点事件的token
     * @param adjustRevenue 购买的金额
     */
    public void trackPurchaseEvent(String adjustToken, String adjustRevenue){

        // The amount is attached only as a callback parameter under "HWPurchaseEvent", not as
        // Adjust revenue.
        AdjustEvent tEvent = new AdjustEvent(adjustToken);
        tEvent.addCallbackParameter("HWPurchaseEvent",adjustRevenue);
        Adjust.trackEvent(tEvent);

    }



    public void initializeWithVariant(Context context, String appIdOrUrl, String adjustToken, String isBLTest, String reportToFirebase, int bannerColor, String abGroup) {
        // Stored before initialize because buildInitUrl appends it as hwABtest; without this
        // method the default "0" is sent.
        this.abTestGroup = abGroup;
        initialize(context, appIdOrUrl, adjustToken, isBLTest, reportToFirebase, bannerColor);
    }

    public final void reportAdValueFirebase(AdValue adValue, String adSource) {
        // Firebase reporting runs only when initialize received "yes" in any letter case.
        if ("no".equals(firebaseReport)) {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        Bundle params = new Bundle();
        // Micros divided by one million give the currency amount, for example 2,500 micros become
        // 0.0025.
        params.putDouble("value", adValue.getValueMicros() / 1000000.0);
        // The currency label is always "USD", whatever currency code the AdValue carries.
        params.putString("currency", "USD");
        params.putString("precisionType", "" + adValue.getPrecisionType());
        params.putString("adNetwork", adSource);
        firebaseAnalytics.logEvent("Ad_Impression_Revenue1", params);
    }

    /**
     * 设置横幅生命周期回调监听器
     *
     * @param listener
     */
    public void setBannerListener(ElbeBexBannerListener listener) {
        bannerListener = listener;
    }

    /**
     * 设置插屏生命周期回调监听器
     *
     * @param listener
     */
    public void setInterstitialListener(ElbeBexInterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * 设置激励视频生命周期回调监听器
     *
     * @param listener
     */
    public void setRewardVideoListener(ElbeBexRewardVideoListener listener) {
        rewardVideoListener = listener;
    }

    /**
     * 上报广告收益到Adjust
     *
     * @param impressionData ironsource播放广告后，传过来的数据
     */
    public final void trackAdRevenueAdjust(ImpressionData impressionData) {
        // The revenue is reported in USD with network, unit and placement taken from the
        // IronSource impression.
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("ironsource_sdk");
        adRevenue.setRevenue(impressionData.getRevenue(), "USD");
        adRevenue.setAdRevenueNetwork(impressionData.getAdNetwork());
        adRevenue.setAdRevenueUnit(impressionData.getAdUnit());
        adRevenue.setAdRevenuePlacement(impressionData.getPlacement());
        Adjust.trackAdRevenue(adRevenue);
    }

    /**
     * Adjust-LTV裸数据收集
     *
     * @param adParams 埋点数据
     */
    public void trackLtvRevenue(String adParams) {
        // The IronSource user ID is refreshed with the Adjust device ID before every LTV event.
        if (Adjust.getAdid() != null) {
            IronSource.setUserId(Adjust.getAdid());
        }
        AdjustEvent adjustEvent = new AdjustEvent(importantToken);
        // Appends the SDK version, the app version code and name read from PackageManager, and the
        // LTV A/B group, which stays empty until setLtvAbTest is called.
        adjustEvent.addCallbackParameter("HwV1LTVRevenue", adParams + "&sdkVersion=10.2.15" + "&appVersionCode=" + getVersionCode() + "&appVersionName=" + getVersionName() + "&abTest=" + ltvAbTest);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * 校验内购参数并上报到Adjust和Firebase
     *
     * @param purchaseToken                购买的token
     * @param productId                    商品ID
     * @param purchaseType                 购买类型
     * @param money                        价格
     * @param currency                     货币单位
     * @param orderId                      订单ID，以GPA开头
     * @param adjustDifferentPurchaseToken 单独统计购买事件的adjust token，可以为空
     */
    public final void verifyPurchase(String purchaseToken, String productId, int purchaseType, String money, String currency, String orderId, String adjustDifferentPurchaseToken) {
        // contains, not startsWith, decides: "GPA.1234" passes and so does any ID containing "GPA"
        // anywhere.
        if (!orderId.contains("GPA")) {
            Log.e(MODULE_TAG, "订单ID传的不对，应该是以GPA开头的字符串");
            return;
        }
        // Each string argument must be non-empty; otherwise only an error is logged and nothing is
        // reported.
        if (!"".equals(purchaseToken) && !"".equals(productId) && !"".equals(purchaseType) && !"".equals(money) && !"".equals(currency) && !"".equals(orderId)) {
            Log.i(MODULE_TAG, "queryPurchases  secondVerify: purchaseToken:" + purchaseToken + "    productId:" + productId + " purchaseType:" + purchaseType + " number:" + money + " currency:" + currency);
            trackNoVerifyPurchase("productId=" + productId + "&orderId=" + orderId + "&money=" + money + "&currency=" + currency + "&purchaseType=" + purchaseType + "&purchaseToken=" + purchaseToken + "&sdkVersion=10.2.15&appVersion=" + getVersionCode() + "&appVersionName=" + getVersionName());
            trackAdjustPurchase(money, currency);
            // The extra Adjust event is sent only for a token longer than 5 characters, so null or
            // short values skip it.
            if (adjustDifferentPurchaseToken != null && adjustDifferentPurchaseToken.length() > 5) {
                trackPurchaseEvent(adjustDifferentPurchaseToken, money);
            }
            // money must parse as a double, or Double.valueOf throws NumberFormatException after
            // the Adjust events were already sent; orderId fills the Firebase item name.
            logPurchaseFirebase(productId, orderId, Double.valueOf(money), currency, "" + purchaseType);
            return;
        }
        Log.e(MODULE_TAG, "请检查传的参数，是否有空的参数传递进来了，除了adjustDifferentPurchaseToken允许为空，其他的参数都不应该是空的");
    }

    public final void logPurchaseFirebase(String productId, String productName, Double price, String currency, String productType) {
        if ("no".equals(firebaseReport)) {
            Log.e(MODULE_TAG, "这是一条温馨提示，确定不需要把数据传到firebase么？如果需要，请看SDK初始化的API，ElbeBexInterface.initSDK的第5个参数，是否支持Firebase");
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        Bundle productDetail = new Bundle();
        productDetail.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
        productDetail.putString(FirebaseAnalytics.Param.ITEM_NAME, productName);
        productDetail.putDouble(FirebaseAnalytics.Param.PRICE, price);
        productDetail.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        //自定义内购项目的种类
        productDetail.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, productType);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, productDetail);
        Log.i(MODULE_TAG, "postFirebaseEvent: PURCHASE:" + price + " ITEM_ID:" + productId);
    }

    /**
     * 内购完成后的回调，target包含HwPurchase时进行校验和上报
     *
     * @param signature 购买的token
     * @param signData  商品ID
     * @param price     价格
     * @param cur       货币单位
     * @param orderID   订单ID
     */
    public void handlePurchaseCallback(String target, String price, String cur, String signature, String signData, int isSub, String orderID, String productID) {
        // Arguments are passed in verifyPurchase order: signature as purchase token, signData as
        // product ID, isSub as purchase type, and productID in the position of the extra Adjust
        // token.
        if (target.contains("HwPurchase")) {
            verifyPurchase(signature, signData, isSub, price, cur, orderID, productID);
        }
    }

    /**
     * 上报请求服务端参数失败的事件
     */
    public void reportServiceError(String message, String code, String type) {
        Log.i(MODULE_TAG, "HwAdjustServiceError: " + serviceErrorToken);
        // Sent with the token from the "hwServiceErrorToken" config value, which is empty until a
        // configuration has been parsed.
        AdjustEvent adjustEvent = new AdjustEvent(serviceErrorToken);
        if (!message.isEmpty()) {
            // Builds prefix_message_code, for example a message "timeout" and code "4001" give
            // "<prefix>_timeout_4001", and empty values give "<prefix>_error_errorCode".
            message = "10.2.15" + "_" + message;
        } else {
            message = "10.2.15" + "_" + "error";
        }
        if (!code.isEmpty()) {
            message = message + "_" + code;
        } else {
            message = message + "_" + "errorCode";
        }
        Log.i(MODULE_TAG, "HwAdjustServiceError: " + message);
        adjustEvent.addCallbackParameter("serviceErrorMessage", message);
        adjustEvent.addCallbackParameter("serviceErrorType", type);
        Adjust.trackEvent(adjustEvent);
    }


    /**
     * 上报推广AEO事件到Adjust
     *
     * @param aeoToken adjust的Token，用于上报AEO信息及数据。
     */
    public void trackAeoEvent(String aeoToken, String aeoName, String aeoParams, String aeoId) {
        // For example name "level", params "5" and ID "a1" give "level_5_a1"; with an empty token
        // nothing is sent.
        String strEvent = aeoName + "_" + aeoParams + "_" + aeoId;
        if (!aeoToken.isEmpty()) {
            final AdjustEvent adjustEvent = new AdjustEvent(aeoToken);
            adjustEvent.addCallbackParameter("HWAEO", strEvent);
            Adjust.trackEvent(adjustEvent);
        } else {
            Log.e(MODULE_TAG, "请检查推广AEO事件的Token，是否为空");
        }
    }

    /**
     * 解析参数JSON，保存到本地，并在未初始化时初始化IronSource
     *
     * @param json       参数JSON
     * @param fromServer 是否为服务端返回的参数
     */
    public void parseServerConfig(String json, boolean fromServer) {
        try {
            // The JSON needs a "conf" object and root strings adjust_token, hwImportantToken,
            // hwPurchaseToken and hwShowCloseToken; a missing one throws JSONException. Fields
            // assigned before the throw keep their new values in memory, while nothing is written
            // to preferences.
            JSONObject root = new JSONObject(json);
            JSONObject conf = root.getJSONObject("conf");
            if (conf.has("ae")) {
                interChangeToVideoCount = conf.getString("ae");
            }
            if (conf.has("af")) {
                interChangeToVideoIntervalTime = conf.getString("af");
            }
            if (conf.has("ab")) {
                interAdsInterval = conf.getString("ab");
            }
            if (conf.has("aa")) {
                noAdTime = conf.getString("aa");
            }
            if (conf.has("ad")) {
                hwNoAdsInterval = conf.getString("ad");
            }
            if (conf.has("ac")) {
                interAdsCount = conf.getString("ac");
            }
            if (conf.has("ce")) {
                splashAdSwitch = conf.getString("ce");
            }
            Log.i(MODULE_TAG, "parseJSONWithJSONObject: " + root.toString());
            if (conf.has("md")) {
                maxBannerId = conf.getString("md");
                Log.i(MODULE_TAG, "parseJSONWithJSONObject: createBannerAd:" + maxBannerId);
            }
            if (conf.has("mi")) {
                purchaseTestLog = conf.getString("mi");
            }
            if (conf.has("ci")) {
                admobBannerId = conf.getString("ci");
            }
            if (conf.has("cj")) {
                bannerSource = conf.getString("cj");
            }
            if (conf.has("ia")) {
                ironSourceAppKey = conf.getString("ia");
            }
            if (conf.has("ib")) {
                ironSourceDebugger = conf.getString("ib");
            }
            if (conf.has("ic")) {
                ironSourceBannerId = conf.getString("ic");
            } else {
                Log.e(MODULE_TAG, "告知对接人员，没有banner id");
            }
            if (conf.has("id")) {
                ironSourceInterId = conf.getString("id");
            } else {
                Log.e(MODULE_TAG, "告知对接人员，没有inter id");
            }
            if (conf.has("ie")) {
                ironSourceRewardId = conf.getString("ie");
            } else {
                Log.e(MODULE_TAG, "告知对接人员，没有reward id");
            }
            // These root keys are optional and keep the current field value when absent.
            if (root.has("hwServiceErrorToken")) {
                serviceErrorToken = root.getString("hwServiceErrorToken");
            }
            if (root.has("sdk_url")) {
                sdkUrl = root.getString("sdk_url");
            }
            if (root.has("isAdjustPurchase")) {
                adjustPurchaseFlag = root.getString("isAdjustPurchase");
            }
            if (root.has("isSDKJudge")) {
                isSdkJudge = root.getString("isSDKJudge");
            }
            if (conf.has("pa")) {
                apsAppId = conf.getString("pa");
            }
            if (conf.has("pb")) {
                apsInterId = conf.getString("pb");
            }
            if (conf.has("pc")) {
                apsBannerId = conf.getString("pc");
            }
            // Unlike the keys above, these four are read with getString and have no has() check,
            // so each is required.
            adjustToken = root.getString("adjust_token");
            importantToken = root.getString("hwImportantToken");
            purchaseToken = root.getString("hwPurchaseToken");
            showCloseToken = root.getString("hwShowCloseToken");
            Log.e(MODULE_TAG, "parseJSONWithJSONObject: adjust_token:" + adjustToken);
            // Every value is written, changed or not, so the preferences always mirror the
            // in-memory fields after a successful parse.
            prefsEditor.putString("interChangeToVideoCount", interChangeToVideoCount);
            prefsEditor.putString("interChangeToVideoIntervalTime", interChangeToVideoIntervalTime);
            prefsEditor.putString("interadsinteral", interAdsInterval);
            prefsEditor.putString("noadtime", noAdTime);
            prefsEditor.putString("hwnoadsinterval", hwNoAdsInterval);
            prefsEditor.putString("interadscount", interAdsCount);
            prefsEditor.putString("maxBannerID", maxBannerId);
            // Only a server response marks the cache as filled; a local asset parse keeps
            // retryInit retrying.
            if (fromServer) {
                prefsEditor.putBoolean("hasISServerParams", true);
            }
            prefsEditor.putString("appKey", ironSourceAppKey);
            prefsEditor.putString("ironsourceDebugger", ironSourceDebugger);
            prefsEditor.putString("ironsourceBannerID", ironSourceBannerId);
            prefsEditor.putString("ironsourceInterID", ironSourceInterId);
            prefsEditor.putString("ironsourceRewardID", ironSourceRewardId);
            prefsEditor.putString("APS_APP_ID", apsAppId);
            prefsEditor.putString("APSInterID", apsInterId);
            prefsEditor.putString("APSBannerID", apsBannerId);
            prefsEditor.putString("purchaseTestLog", purchaseTestLog);
            prefsEditor.putString("splashAdSwitch", splashAdSwitch);
            prefsEditor.putString("admobBannerID", admobBannerId);
            prefsEditor.putString("isBannerMaxOrAdmob", bannerSource);
            prefsEditor.putString("adjust_token", adjustToken);
            prefsEditor.putString("hwImportantToken", importantToken);
            prefsEditor.putString("hwPurchaseToken", purchaseToken);
            prefsEditor.putString("hwShowCloseToken", showCloseToken);
            prefsEditor.putString("hwServiceErrorToken", serviceErrorToken);
            prefsEditor.putString("sdk_url", sdkUrl);
            prefsEditor.putString("isAdjustPurchase", adjustPurchaseFlag);
            prefsEditor.putString("isSDKJudge", isSdkJudge);
            prefsEditor.commit();
            // An open event is sent to Adjust on every successful parse, from the server or the
            // local asset.
            trackOpenEvent();
            // For a server response this runs on an OkHttp thread, so IronSource is started in a
            // runnable posted to the UI thread.
            if (!serverParamsLoaded) {
                Log.i(MODULE_TAG, "before init sdk");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initIronSource();
                        serverParamsLoaded = true;
                    }
                });
            }
        } catch (Exception e) {
            // Any exception, including a missing required key or a malformed body, ends here.
            Log.i(MODULE_TAG, "parseJSONWithJSONObject: error " + e.toString());
            e.printStackTrace();
            //服务端参数不可用时，与请求失败一样重新请求
            if (fromServer) {
                // An unusable server response is retried the same way as a failed request; a bad
                // local asset is not retried.
                retryInit();
            }
        }
    }

    /**
     * 读取assets下的hw-services.json，校验gb_id和初始化传入的ID是否一致
     *
     * @param checkOnly 为false时，用本地参数进行解析
     */
    public final void loadLocalConfig(boolean checkOnly) {
        try {
            Log.i(MODULE_TAG, "本地JSON----");
            AssetManager assets = appContext.getAssets();
            // The asset is read line by line and joined without line breaks, which JSON parsing
            // does not need.
            InputStreamReader reader = new InputStreamReader(assets.open("hw-services.json"), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
            bufferedReader.close();
            reader.close();
            String localJson = builder.toString();
            // gb_id is the only key checked here; the rest is parsed only when checkOnly is false.
            String localId = new JSONObject(localJson).getString("gb_id");
            Log.i(MODULE_TAG, "hw-services文件的GBID" + localId);
            Log.i(MODULE_TAG, "初始化传进来文件的GBID" + appConfigId);
            // The asset must belong to the app ID given to initialize.
            if (!localId.equals(appConfigId)) {
                Log.e(MODULE_TAG, "hw-services文件的GBID和初始化传的GBID不符");
                showErrorDialog("hw-services文件的GBID和初始化传的GBID不符");
                // Thrown inside the try but not caught by it, because the catch handles only
                // IOException and JSONException; the dialog is only posted and the exception
                // propagates to the caller at once.
                throw new RuntimeException("Test Crash");
            }
            Log.i(MODULE_TAG, "本地JSON----" + localJson);
            // retryInit uses false to parse the asset as a fallback configuration.
            if (!checkOnly) {
                parseServerConfig(localJson, false);
            }
        } catch (IOException | JSONException e) {
            Log.e(MODULE_TAG, "请在assets目录下添加hw-services.json文件");
            showErrorDialog("请在assets目录下添加hw-services.json文件");
            // A missing file or unparsable JSON also shows the dialog and throws, so the app stops
            // at this point either way.
            throw new RuntimeException("Test Crash");
        }
    }

    /**
     * 广告被点击时的回调，默认空实现
     */
    public void onAdClickHook() {
    }

    public final void logImpressionToFirebase(ImpressionData impressionData) {
        // Skipped unless initialize received "yes" for Firebase reporting.
        if ("no".equals(firebaseReport)) {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        Bundle params = new Bundle();
        params.putString("ad_platform", "ironSource");
        params.putString("ad_source", impressionData.getAdNetwork());
        params.putString("ad_format", impressionData.getAdUnit());
        params.putString("ad_unit_name", impressionData.getInstanceName());
        params.putString("currency", "USD");
        if (impressionData.getRevenue() != null) {
            params.putDouble("value", impressionData.getRevenue());
        }
        // The same parameter bundle is logged under two event names.
        firebaseAnalytics.logEvent("Ad_Impression_Revenue1", params);
        firebaseAnalytics.logEvent("ad_impression", params);
    }

    /**
     * 上报未经校验的购买数据
     *
     * @param purchaseInfo 购买信息
     */
    public void trackNoVerifyPurchase(String purchaseInfo) {
        Log.i(MODULE_TAG, "HwAdjustPurchaseLTVNoVerify: " + purchaseInfo);
        // Sent with the LTV token rather than the purchase token.
        AdjustEvent adjustEvent = new AdjustEvent(importantToken);
        adjustEvent.addCallbackParameter("HwNoVerfy", purchaseInfo);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * isAdjustPurchase为1时，把购买金额上报到Adjust
     *
     * @param revenue  金额
     * @param currency 货币单位
     */
    public void trackAdjustPurchase(String revenue, String currency) {
        // The flag is reread from preferences with "1" as default, so only a stored non-"1" value
        // switches reporting off.
        if ("1".equals(adjustPurchaseFlag = prefs.getString("isAdjustPurchase", "1"))) {
            AdjustEvent adjustEvent = new AdjustEvent(purchaseToken);
            adjustEvent.addCallbackParameter("HWPurchase", revenue);
            // revenue must parse as a double, or Double.valueOf throws NumberFormatException.
            adjustEvent.setRevenue(Double.valueOf(revenue.toString()), currency);
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * 用于细化事件统计的数据，把event和tag拼接成eventName
     *
     * @param event 例如 ElbeBex
     * @param tag   例如 isInterLoaded
     * @param tag1  例如 True
     */
    public void appendEventTag(String event, String tag, String tag1) {
        // For example ("ElbeBex", "isInterLoaded", "True") gives "ElbeBex:isInterLoaded:True"; a
        // null tag leaves just the event, and a null tag1 leaves "event:tag".
        eventName = event;
        if (null != tag && "" != tag && " " != tag) {
            eventName += ":" + tag;
            if (null != tag1 && "" != tag1 && " " != tag1) {
                eventName += ":" + tag1;
            }
        }
    }

    public final boolean isNetworkAvailable(Context context) {
        if (context == null) {
            Log.i(MODULE_TAG, "context:== null");
            return false;
        }
        // Looked up through the application context, so any context works.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Returns false when there is no active network or it is not yet connected.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
    }

    /**
     * 广告展示产生收益时的回调，默认空实现
     */
    public void onImpressionHook() {
    }

    /**
     * 初始化sdk，请求远程参数，没有网络时5秒后重试
     */
    public final void initSdkWithUrl(String url) {
        // initUrl keeps the last attempted address, which retryInit can repeat.
        initUrl = url;
        if (isNetworkAvailable(appContext)) {
            Log.i(MODULE_TAG, "InitSDK: " + "network available");
            fetchServerParamsSafely(initUrl);
        } else {
            // Rechecks every 5 seconds with no limit until a network appears; the Handler binds to
            // the calling thread's Looper, so the caller needs one.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.i(MODULE_TAG, "InitSDK: " + "network not available");
                    initSdkWithUrl(url);
                }
            }, 5000);
        }
    }

    /**
     * 构建请求服务端参数的URL，带上游戏当前所在国家
     *
     * @param url         请求的URL，或者app的唯一ID
     * @param abTestGroup 游戏的ab测试组别
     */
    public final void buildInitUrl(String url, String abTestGroup) {
        Log.i(MODULE_TAG, "onCreate: initHwSDK");
        //只传入了ID时，拼接默认的请求地址
        if (!url.contains("http") && url.length() < 20) {
            // Only a value with no "http" and shorter than 20 characters counts as a bare ID and
            // gets the built-in console address; a longer bare value is used as it stands.
            String consoleUrl = "https://console.adconfig.example";
            url = consoleUrl + "/advertise/tab_json?appid=" + url;
        }
        String country = getCountryCode(appContext);
        // Example: locale country "US" adds "&country=US"; an empty country adds "&country=-1".
        country = (country.length() != 2) ? "-1" : country;
        url = url + "&country=" + country;
        //ABTEST
        if (abTestGroup != null) {
            // Any non-null group is appended, so the default "0" is always sent.
            url = url + "&hwABtest=" + abTestGroup;
        }
        Log.i(MODULE_TAG, "onCreate: url:" + url);
        // The built address goes through the network-wait loop and then the fetch.
        initSdkWithUrl(url);
    }

    public final String normalizeNetworkName(String networkName) {
        // Lower-cases and removes underscores before matching, so "APPLOVIN_NETWORK" becomes
        // "applovinnetwork" and maps to "AppLovin".
        String name = networkName.toLowerCase().replaceAll("_", "");
        // The first matching substring wins, so order matters: "google ad manager" is tested
        // before "admob", and "facebook" or "meta" both give "Facebook".
        if (name.contains("pangle")) {
            name = "CSJ";
        } else if (name.contains("unity")) {
            name = "UnityAds";
        } else if (name.contains("google ad manager")) {
            name = "Google Ad Manager";
        } else if (name.contains("admob")) {
            name = "Admob";
        } else if (name.contains("adcolony")) {
            name = "AdColony";
        } else if (name.contains("facebook") || name.contains("meta")) {
            name = "Facebook";
        } else if (name.contains("inmobi")) {
            name = "InMobi";
        } else if (name.contains("ironsource")) {
            name = "IronSource";
        } else if (name.contains("vungle")) {
            name = "Vungle";
        } else if (name.contains("fyber") || name.contains("dt exchange")) {
            name = "Fyber";
        } else if (name.contains("tapjoy")) {
            name = "Tapjoy";
        } else if (name.contains("mintegral")) {
            name = "Mintegral";
        } else if (name.contains("chartboost")) {
            name = "Chartboost";
        } else if (name.contains("smaato")) {
            name = "Smaato";
        } else if (name.contains("applovin")) {
            name = "AppLovin";
        }
        // Unknown names come back in their lower-cased, underscore-free form rather than
        // unchanged.
        return name;
    }

    /**
     * 广告状态变化时的回调，默认空实现
     */
    public void onStateChanged() {

    }

    /**
     * 上报应用打开事件
     */
    public void trackOpenEvent() {
        Log.i(MODULE_TAG, "HwInitAppDayTimes: ");
        // Uses the same token as the LTV events with "hw_open" set to "0".
        AdjustEvent adjustEvent = new AdjustEvent(importantToken);
        adjustEvent.addCallbackParameter("hw_open", "0");
        Adjust.trackEvent(adjustEvent);
    }

    public final void showErrorDialog(final String  messageStr){
        // Posted to the UI thread, so it can be called from any thread; the AppCompat dialog needs
        // the activity's theme to support it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage(messageStr);
            builder.setPositiveButton("确定", null);
            builder.show();
        }});
    }

    /**
     * 统计开屏广告的展示
     */
    public void trackSplashAnalytic() {
        Log.i(MODULE_TAG, "HwSplashSceenAdAnalytic: ");
        // Reports a splash impression with zero revenue as an AdMob "SP" LTV event.
        trackLtvRevenue("adPlatform=Admob" + "&adtype=SP&adSource=Admob&adRevenue=0&currentTime=" + getCurrentTimeMillis() + "&createID=" + generateRandomId(6));
    }

    /**
     * 请求服务端参数，捕获异常防止崩溃
     */
    public final void fetchServerParamsSafely(String initUrl) {
        try {
            Log.i(MODULE_TAG, "Time2 parseServerParams");
            // Only exceptions thrown while building or queueing the request are caught here, for
            // example an invalid URL; network failures arrive later in the OkHttp callback.
            fetchServerParams(initUrl);
        } catch (Exception e) {
            Log.i(MODULE_TAG, "initHwSDK: " + e.toString());
            e.printStackTrace();
        }
    }

    public void loadBannerWithAps() {
        // The IronSource banner ID must be present and at least 5 characters long; APS then adds a
        // bid only when its own ID has at least 5 characters.
        if (TextUtils.isEmpty(ironSourceBannerId)) {
            return;
        }
        if (ironSourceBannerId != null && ironSourceBannerId.length() < 5) {
            return;
        }
        if (apsBannerId.length() < 5) {
            IronSource.loadBanner(ironSourceBanner);
        } else {
            Log.e(MODULE_TAG, "APS BannerAd加载" + apsBannerId);
            DTBAdRequest loader = new DTBAdRequest();
            // APS is asked for a 320×50 bid with refresh enabled, so its callback can run again
            // later.
            loader.setRefreshFlag(true);
            loader.setSizes(new DTBAdSize(320, 50, apsBannerId));
            loader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    Log.e(MODULE_TAG, "APS Banner Failed to load the ad " + adError.getMessage());
                    // Only the first callback, success or failure, loads the IronSource banner;
                    // sdkEnabled is cleared so later refreshed callbacks skip the load.
                    if (isSdkEnabled()) {
                        // 只在第一次时加载横幅
                        setSdkEnabled(false);
                        IronSource.loadBanner(ironSourceBanner);
                    }
                }

                @Override
                public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                    try {
                        Log.e(MODULE_TAG, "APS Banner-onSuccess" + SDKUtilities.getBidInfo(dtbAdResponse));
                        Log.e(MODULE_TAG, "2APS Banner-onSuccess" + SDKUtilities.getPricePoint(dtbAdResponse));
                        JSONObject adm = new JSONObject();
                        adm.put("bidInfo", SDKUtilities.getBidInfo(dtbAdResponse));
                        adm.put("pricePointEncoded", SDKUtilities.getPricePoint(dtbAdResponse));
                        adm.put("uuid", apsBannerId);
                        // Takes size from the first ad in the response, so the response must
                        // contain at least one.
                        adm.put("width", dtbAdResponse.getDTBAds().get(0).getWidth());
                        adm.put("height", dtbAdResponse.getDTBAds().get(0).getHeight());
                        JSONObject networkData = new JSONObject();
                        networkData.put(IronSource.AD_UNIT.BANNER.toString(), adm);
                        // The bid is handed to IronSource as APS network data before the banner
                        // load that should use it.
                        IronSource.setNetworkData("APS", networkData);
                        if (isSdkEnabled()) {
                            // 只在第一次时加载横幅
                            setSdkEnabled(false);
                            IronSource.loadBanner(ironSourceBanner);
                        }
                    } catch (JSONException e) {
                        // A JSON error still loads the banner, without the bid and without
                        // touching sdkEnabled.
                        IronSource.loadBanner(ironSourceBanner);
                        Log.e(MODULE_TAG, "APS Banner" + "-error");
                    }
                }
            });
        }
    }

    /**
     * 异步请求服务端参数
     *
     * @param url 请求的URL
     * @throws Exception
     */
    // ------------------------------------------- Network functions ----------------------------------------
    public final void fetchServerParams(String url) throws Exception {
        Log.i(MODULE_TAG, "parseServerParams: " + url);
        Log.i(MODULE_TAG, "parseServerParams: request is null");
        // A new request is built on every call with a "Connection: close" header.
        httpRequest = new Request.Builder().addHeader("Connection", "close").url(url).build();
        // The client is created once and reused for all later fetches.
        if (httpClient == null) {
            // Below Android 5.0 no request is made and the bundled asset config is parsed instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Log.i(MODULE_TAG, "parseServerParams: " + "系统版本过低");
                loadLocalConfig(false);
                return;
            }
            Log.i(MODULE_TAG, "parseServerParams: " + "okHttpClient is null");
            httpClient = new OkHttpClient();
        }
        final Call requestService = httpClient.newCall(httpRequest);
        // enqueue runs the request asynchronously; both callbacks run on OkHttp's background
        // threads, not the UI thread.
        requestService.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(MODULE_TAG, "onFailure: " + e.toString());
                // Network failure: a delayed retry is scheduled, then the error is reported with
                // codes "4001" and "2001".
                retryInit();
                Log.e(MODULE_TAG, "新增的token===onFailure: "+ serviceErrorToken);
                reportServiceError(e.toString(),"4001","2001");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Headers responseHeaders = response.headers();
                    for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                        System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                        Log.i(MODULE_TAG, "onResponse: " + "header " + responseHeaders.value(i));
                    }
                    Log.i(MODULE_TAG, "run: threadid:" + Thread.currentThread().getId());
                    // string() reads the whole body and closes it.
                    String configResponse = response.body().string();
                    // Parsed as server data, which can mark the cache as filled and start
                    // IronSource.
                    parseServerConfig(configResponse, true);
                } else {
                    //服务有响应，但是失败，重新请求并上报失败原因
                    response.close();
                    // For a non-2xx reply the body is closed before retrying; code and message
                    // stay readable afterwards.
                    retryInit();
                    Log.e(MODULE_TAG, "新增的token===onResponse Failure: "+ serviceErrorToken);
                    // The HTTP status code, for example "503", is sent as the error code.
                    String statusCode = String.valueOf(response.code());
                    reportServiceError(response.message(), statusCode, "2001");
                    Log.e(MODULE_TAG, "onResponse Failure: " + response.message());
                    Log.e(MODULE_TAG, "onResponse Failure: " + response.code());
                }
            }
        });
    }

    public final void loadApsInterstitial() {
        // The IronSource interstitial ID must be present and at least 5 characters long, or no
        // load starts at all.
        if (TextUtils.isEmpty(ironSourceInterId)) {
            return;
        }
        if (ironSourceInterId != null && ironSourceInterId.length() < 5) {
            return;
        }
        // Every path below ends in loadInterstitial; an APS ID of at least 5 characters only adds
        // a bid first.
        if (apsInterId.length() < 5) {
            loadInterstitial();
        } else {
            Log.e(MODULE_TAG, "APS InterstitialAd加载" + apsInterId);

            DTBAdRequest loader = new DTBAdRequest();
            loader.setSizes(new DTBAdSize.DTBInterstitialAdSize(apsInterId));
            loader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    Log.e(MODULE_TAG, "APS" + "InterstitialAd加载广告失败" + adError.getMessage());
                    loadInterstitial();
                }

                @Override
                public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                    try {
                        Log.e(MODULE_TAG, "APS" + "InterstitialAd-onSuccess");

                        Log.e(MODULE_TAG, "APS Inter" + "-onSuccess" + SDKUtilities.getBidInfo(dtbAdResponse));
                        Log.e(MODULE_TAG, "2APS Inter" + "-onSuccess" + SDKUtilities.getPricePoint(dtbAdResponse));
                        JSONObject adm = new JSONObject();
                        adm.put("bidInfo", SDKUtilities.getBidInfo(dtbAdResponse));
                        adm.put("pricePointEncoded", SDKUtilities.getPricePoint(dtbAdResponse));
                        adm.put("uuid", apsInterId);
                        JSONObject networkData = new JSONObject();
                        networkData.put(IronSource.AD_UNIT.INTERSTITIAL.toString(), adm);
                        // The APS bid is attached as network data before the IronSource load that
                        // should use it.
                        IronSource.setNetworkData("APS", networkData);
                        loadInterstitial();
                    } catch (JSONException e) {
                        Log.e(MODULE_TAG, "APS" + "InterstitialAd" + "-error");
                        loadInterstitial();
                    }
                }
            });
        }
    }

    /**
     * 设置LTV的AB测试分组
     * 游戏请自行调用
     *
     * @param abGroup 分组，为null时忽略
     */
    public void setLtvAbTest(String abGroup) {
        Log.i(MODULE_TAG, "setLtvAbTest: " + abGroup);
        // null is ignored and keeps the previous group; an empty string is accepted.
        if (abGroup != null) {
            ltvAbTest = abGroup;
        }
    }

    /**
     * 初始化横幅广告
     */
    public final void createAdmobBanner() {
        // The ID must be non-empty after trimming and at least 5 characters long, or no banner is
        // built.
        if (TextUtils.isEmpty(admobBannerId.trim())) {
            return;
        }
        if (admobBannerId != "" && admobBannerId.length() < 5) {
            return;
        }
        if (admobBannerView == null) {
            Log.i(MODULE_TAG, "creatAdmobBanner: " + "1111111111111");
        }
        //请求广告
        loadAdmobBanner();
    }

    public void showRewardedAd(String scene) {
        rewardScene = scene;
        Log.i(MODULE_TAG, "ShowReward:  Thread id:" + Thread.currentThread().getId());
        // Persisted before showing, so the scene is stored even when no video is available.
        prefsEditor.putString("RewardScene", rewardScene);
        prefsEditor.commit();
        // Showing must happen on the main thread; other threads post the show to it.
        if("main".equals(Thread.currentThread().getName())){
            showRewardedVideo();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //切换到主线程播放
                    Log.i(MODULE_TAG, "run: Thread id:" + Thread.currentThread().getId() + " name:" + Thread.currentThread().getName());
                    showRewardedVideo();
                }
            });
        }
        // Stamped at request time, so even a request with no available video delays the next
        // interstitial.
        recordAdShownTime();
    }

    public final void createIronSourceBanner() {
        // Returns without building anything for a missing or short banner ID, so
        // getIronSourceBannerView keeps returning null.
        if (TextUtils.isEmpty(ironSourceBannerId)) {
            return;
        }
        if (ironSourceBannerId != null && ironSourceBannerId.length() < 5) {
            return;
        }
        //检测Banner是否判空
        if (ironSourceBanner == null) {
            //创建Banner对象
            ironSourceBanner = IronSource.createBanner(activity, ISBannerSize.SMART);
            // The banner view and its listener are built only once; later calls reuse them.
            ironSourceBanner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                @Override
                public void onAdClicked(AdInfo adInfo) {
                    onAdClickHook();
                    Log.i(MODULE_TAG, "onBannerAdClicked: ");
                }

                @Override
                public void onAdLeftApplication(AdInfo adInfo) {
                    Log.i(MODULE_TAG, "onBannerAdLeftApplication: ");

                }

                @Override
                public void onAdLoadFailed(IronSourceError ironSourceError) {
                    Log.i(MODULE_TAG, "onBannerAdLoadFailed: " + ironSourceError.getErrorMessage().toString());
                    //标记Banner还未加载完毕
                    bannerLoaded = false;
                    // Same backoff as the AdMob banner and the same shared retryCount: 2, 4, 8,
                    // 16, then 32 seconds.
                    retryCount++;
                    int maxRetryExponent = 5; //设置最大指数
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(maxRetryExponent, retryCount)));
                    if (bannerListener != null) {
                        bannerListener.onBannerLoadFailed();
                    }
                    //延长广告加载的时长
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The retry loads the banner directly, without an APS bid.
                            IronSource.loadBanner(ironSourceBanner);
                            onStateChanged();
                        }
                    }, delayMillis);
                }

                @Override
                public void onAdLoaded(AdInfo adInfo) {
                    //banner已经加载成功
                    Log.i(MODULE_TAG, "onBannerAdLoaded: ");
                    //加载成功，重置重试次数
                    retryCount = 0;
                    //标记已经加载完成，再多次调用show的时候，不会进行reload
                    bannerLoaded = true;
                    // bannerLoaded is set before the game is told, so isBannerLoaded answers true
                    // inside the callback.
                    if (bannerListener != null) {
                        bannerListener.onBannerLoadSuccess();
                    }
                }

                @Override
                public void onAdScreenDismissed(AdInfo adInfo) {
                    Log.i(MODULE_TAG, "onBannerAdScreenDismissed: ");
                }

                @Override
                public void onAdScreenPresented(AdInfo adInfo) {
                    Log.i(MODULE_TAG, "onBannerAdScreenPresented: ");

                }

            });
        }
        //加载的时候，先进行隐藏
        loadBanner();
        // loadBanner only attaches the hidden view; the first ad load is started by
        // loadBannerWithAps.
        onStateChanged();
    }

    public final void registerInterstitialListener() {
        if (TextUtils.isEmpty(ironSourceInterId)) {
            return;
        }
        if (ironSourceInterId != null && ironSourceInterId.length() < 5) {
            return;
        }
        // Registers nothing for a missing or short interstitial ID, so the game then gets no
        // interstitial callbacks.
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                //插屏广告加载成功，还没开始播放
                Log.i(MODULE_TAG, "onInterstitialAdReady: ");
                // A successful load resets the backoff.
                interstitialFailCount = 0;
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                Log.i(MODULE_TAG, "onInterstitialAdLoadFailed: " + ironSourceError.getErrorMessage().toString());
                //增加加载失败的次数
                interstitialFailCount += 1;
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialFailed();
                }
                double maxRetryExponent = 6; //设置最大指数
                // Backoff in seconds, capped at 2^6: failures 1, 2, 3 give 2, 4 and 8 s, and the
                // sixth failure onward waits 64 s.
                long delay = (long) Math.pow(2, Math.min(maxRetryExponent, interstitialFailCount));
                //等待广告再次加载
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The retry goes through the APS path, which ends in a plain IronSource
                        // load.
                        loadApsInterstitial();
                        onStateChanged();
                    }
                }, TimeUnit.SECONDS.toMillis(delay));
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                //插屏广告已经被显示
                Log.i(MODULE_TAG, "onInterstitialAdOpened: ");
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialShown();
                }
                // Opening an interstitial starts the interval for the next one.
                recordAdShownTime();
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                //插屏广告已经被关闭
                Log.i(MODULE_TAG, "onInterstitialAdClosed: ");
                facebookInter = false;
                // The next interstitial is requested as soon as this one closes.
                loadApsInterstitial();
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialDismissed(false);
                }

                // Closing stamps the time again, so the interval counts from when the player
                // returned.
                recordAdShownTime();

            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
                Log.i(MODULE_TAG, "onInterstitialAdShowSucceeded: ");
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                Log.i(MODULE_TAG, "onInterstitialAdShowFailed: ");
                // A failed show also reloads and reports a dismissal so the game does not wait for
                // a close.
                loadApsInterstitial();
                onStateChanged();
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialDismissed(false);
                }
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                Log.i(MODULE_TAG, "onInterstitialAdClicked: ");
                onAdClickHook();
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialClicked();
                }
            }
        });
        onStateChanged();
    }

    public final void registerRewardedVideoListener() {
        // Registered with no ID check, unlike the interstitial and banner setup.
        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdAvailable(AdInfo adInfo) {
                //有可用的广告
                Log.i(MODULE_TAG, "onRewardedVideoAvailable");
                // Resets the reward retry count; nothing in this listener increases it.
                rewardRetryCount = 0;
                if (rewardVideoListener != null) {
                    rewardVideoListener.onRewardedVideoLoadSuccess();
                }
            }

            @Override
            public void onAdUnavailable() {

            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                //激励广告已经开始播放
                Log.i(MODULE_TAG, "onRewardedVideoAdOpened: ");
                // Re-armed for every opened video so the next reward or close delivers callbacks.
                rewardNeedsCallback = true;
                if (rewardVideoListener != null) {
                    rewardVideoListener.onRewardedVideoStarted();
                }

            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                //播放激励广告发生错误
                Log.i(MODULE_TAG, "onRewardedVideoAdShowFailed: " + ironSourceError.getErrorMessage().toString());
                // No reward on a failed show.
                rewardWatched = false;
                //插屏置换成了激励视频，发送插屏的关闭回调
                if (interstitialCallbackPending) {
                    // The pending flag is cleared here because handleRewardClose will not run for
                    // a video that never opened.
                    interstitialCallbackPending = false;
                    if (interstitialListener != null) {
                        interstitialListener.onInterstitialDismissed(false);
                    }
                } else if (rewardVideoListener != null) {
                    Log.i(MODULE_TAG, "onAdDisplayFailed: " + "onRewardedVideoPlaybackError");
                    rewardVideoListener.onRewardedVideoClosed();
                }

            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
                //激励广告被点击
                Log.i(MODULE_TAG, "onRewardedVideoAdClicked: ");
                onAdClickHook();
                if (rewardVideoListener != null) {
                    rewardVideoListener.onRewardedVideoClicked();
                }
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                //用户获得奖励
                Log.i(MODULE_TAG, "onRewardedVideoAdRewarded: ");
                // Set before handleRewardClose so it chooses the completed path.
                rewardWatched = true;
                // If onAdClosed came first, its callback already went out without the reward and
                // this flag is false, so the reward is not delivered now.
                if (rewardNeedsCallback) {
                    Log.i(MODULE_TAG, "onUserRewarded: " + "postRewardCloseCallBack");
                    handleRewardClose();
                    rewardNeedsCallback = false;
                }

            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                //激励视频被关闭
                Log.i(MODULE_TAG, "onRewardedVideoAdClosed: " + "needSendReawardCallBack :" + rewardNeedsCallback);
                // A close arriving after the reward sends nothing more; a close without a reward
                // sends only the closed callback.
                if (rewardNeedsCallback) {
                    Log.i(MODULE_TAG, "onAdHidden: " + "postRewardCloseCallBack");
                    handleRewardClose();
                    rewardNeedsCallback = false;
                }
                // Runs on every close, even when no callback was sent.
                recordAdShownTime();

            }

        });
    }

    /**
     * 根据Activity窗口宽度计算Admob横幅尺寸
     *
     * @return Admob横幅的宽高
     */
    public final AdSize getAdmobBannerSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        WindowManager windowManager = activity.getWindowManager();
        // getDefaultDisplay and getMetrics give the display size in pixels.
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Pixels divided by density give dp, for example 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive banner for orientation and max width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(appContext, adWidth);
    }

    /**
     * 获取Admob横幅视图
     *
     * @return Admob横幅视图对象
     */
    public View getAdmobBannerView() {
        if (admobBannerView != null) {
            Log.i(MODULE_TAG, "getAdmobBannerAdView: " + "返回banner对象");
            return admobBannerView;
        } else {
            Log.i(MODULE_TAG, "getAdmobBannerAdView: " + "当前banner没有加载好，请稍后；正在重新加载");
            // The first call returns null and starts a load; callers must ask again later.
            loadAdmobBanner();
            return null;
        }
    }

    /**
     * 根据广告源类型获取当前活动横幅视图
     *
     * @return 横幅视图对象
     */
    public View getActiveBannerView() {
        //bannerSource=1的时候，用Admob进行展示
        if ("1".equals(bannerSource)) {
            // Returns null while no banner view exists yet.
            return getAdmobBannerView();
        } else {
            return getIronSourceBannerView();
        }
    }

    public int getBannerHeightPx() {
        // 0 until the first AdMob request has computed the adaptive size.
        Log.i(MODULE_TAG, "getBannerHeightPx: " + bannerHeightPx);
        return bannerHeightPx;
    }

    /**
     * 获取IronSource横幅视图
     *
     * @return IronSource横幅视图对象
     */
    public View getIronSourceBannerView() {
        if (ironSourceBanner != null) {
            // A non-null view may still be loading; bannerLoaded reports whether an ad is in it.
            Log.i(MODULE_TAG, "getBannerAdView: ");
            return ironSourceBanner;
        } else { //还未创建横幅
            Log.i(MODULE_TAG, "getBannerAdView: ");
            //生成IronSource横幅广告
            createIronSourceBanner();
            return null;
        }
    }

    public int getVersionCode() {
        PackageManager packageManager = appContext.getPackageManager();
        try {
            // On lookup failure the previous value, 0 before the first success, is returned.
            versionCode = packageManager.getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i(MODULE_TAG, "getVersionCode: " + versionCode);
        return versionCode;
    }



    public String getVersionName() {
        PackageManager packageManager = appContext.getPackageManager();
        try {
            // On lookup failure the previous value, null before the first success, is returned.
            versionName = packageManager.getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i(MODULE_TAG, "getVersionName: " + versionName);
        return versionName;
    }

    /**
     * 隐藏横幅广告
     */
    public void hideAdmobBanner() {
        Log.i(MODULE_TAG, "hideAdmobBanner: ");
        // Only a banner marked as showing is touched; it is detached from its parent rather than
        // hidden.
        if (admobBannerShowing) {
            //当前正在展示
            Log.i(MODULE_TAG, "hideAdmobBanner: " + "banner is showing");
            if (admobBannerView != null && admobBannerView.getVisibility() == View.VISIBLE) {
                Log.i(MODULE_TAG, "hideAdmobBanner: " + "remove banner");
                // Cleared before the view is detached, so showAdmobBanner later re-attaches it
                // through the loaded branch.
                admobBannerShowing = false;
                //从父亲中移除
                ((ViewGroup) admobBannerView.getParent()).removeView(admobBannerView);
            } else {
                Log.i(MODULE_TAG, "hideAdmobBanner: ");
            }
        } else {
            Log.i(MODULE_TAG, "hideAdmobBanner: " + "banner is already hide");

        }

    }

    /**
     * 隐藏当前活动横幅广告
     */
    public void hideActiveBanner() {
        if ("1".equals(bannerSource)) {
            hideAdmobBanner();
        } else {
            // Routes on the same bannerSource value as showBannerAd.
            hideIronSourceBanner();
        }
    }

    /**
     * 隐藏IronSource横幅广告
     */
    public void hideIronSourceBanner() {
        Log.i(MODULE_TAG, "hideBanner: ");
        if (ironSourceBanner != null) {
            if("main".equals(Thread.currentThread().getName())){
                // GONE keeps the view attached, so showing it again only flips visibility.
                ironSourceBanner.setVisibility(View.GONE);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ironSourceBanner.setVisibility(View.GONE);
                    }});
            }
        }
    }

    public final void initIronSource() {
        // The debugger flag is read from preferences, so it reflects the last parsed or cached
        // configuration.
        if ("1".equals(ironSourceDebugger = prefs.getString("ironsourceDebugger", "0"))) {
            IntegrationHelper.validateIntegration(activity);
        }
        // The IronSource user ID is the Adjust device ID when one is already available.
        if (Adjust.getAdid() != null) {
            Log.i(MODULE_TAG, "Adjust.getAdid: " + Adjust.getAdid());
            IronSource.setUserId(Adjust.getAdid());
        }
        // APS is registered only for an ID longer than 5 characters, which gates every later APS
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && apsAppId.length() > 5) {
            AdRegistration.getInstance(apsAppId, appContext);
            AdRegistration.enableLogging(true);
        }
        // Each listener is registered only after initialization completes, before the first loads
        // so that their callbacks are caught.
        IronSource.init(activity, ironSourceAppKey, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.i(MODULE_TAG, "onInitializationComplete: ");
                if (apsAppId.length() > 5) {
                    AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.IRON_SOURCE));
                }
                // Order matters: the banner view is built before loadBannerWithAps, which loads
                // into it.
                registerRewardedVideoListener();
                registerInterstitialListener();
                createIronSourceBanner();
                registerImpressionListener();
                loadApsInterstitial();
                loadBannerWithAps();
                // A missing flag defaults to true, so the hook also runs when the flag was never
                // stored.
                if (prefs.getBoolean("hwIsNewDay", true)) {
                    Log.i(MODULE_TAG, "isNewDay: hwAdInitSuccess");
                    onStateChanged();
                }
            }
        });

        ISAdQualityInitListener adQualityListener = new ISAdQualityInitListener() {
            @Override
            public void adQualitySdkInitSuccess() {
                Log.d("AdQualityInitListener", "adQualitySdkInitSuccess");
            }

            @Override
            public void adQualitySdkInitFailed(ISAdQualityInitError error, String description) {
                Log.d("AdQualityInitListener", "adQualitySdkInitFailed " + error + " message: " + description);
            }
        };

        //ISAdQuality 配置
        ISAdQualityConfig.Builder builder = new ISAdQualityConfig.Builder().
                setAdQualityInitListener(adQualityListener);

        // The ad-quality SDK uses the same Adjust device ID as IronSource when one exists.
        if (Adjust.getAdid() != null) {
            Log.i(MODULE_TAG, "adQualityConfigBuilder-Adjust.getAdid: " + Adjust.getAdid());
            builder.setUserId(Adjust.getAdid());
        }
        builder.setLogLevel(ISAdQualityLogLevel.INFO);

        ISAdQualityConfig config = builder.build();
        // Ad quality starts with the same IronSource app key as the mediation SDK.
        IronSourceAdQuality.getInstance().initialize(activity, ironSourceAppKey, config);

    }

    public boolean isFacebookInter() {
        Log.i(MODULE_TAG, "isFacebookInter: " + facebookInter);
        // The flag is cleared on every interstitial close.
        return facebookInter;
    }

    /**
     * 判断Banner是否已经加载好
     *
     * @return Banner广告已加载状态
     */
    public boolean isBannerLoaded() {
        //bannerSource=1的时候，用Admob进行展示
        if ("1".equals(bannerSource)) {
            Log.i(MODULE_TAG, "isHwBannerAdLoaded: " + admobBannerLoaded);
            // For AdMob the loaded flag is returned without calling the state hook.
            return admobBannerLoaded;
        } else {
            Log.i(MODULE_TAG, "isBannerLoaded: " + bannerLoaded);
            if (!bannerLoaded) {
                // Goes through the shared instance, which is this same object when the manager
                // comes from getSharedInstance.
                getSharedInstance().onStateChanged();
            }
            return bannerLoaded;
        }
    }

    /**
     * Forwards only resume and pause to Adjust, which uses them for session tracking; the other
     * lifecycle events are empty.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            Log.i(MODULE_TAG, "onActivityResumed: ");
            // Tells Adjust the app came to the foreground.
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            Log.i(MODULE_TAG, "onActivityPaused: ");
            // Tells Adjust the app went to the background.
            Adjust.onPause();
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
