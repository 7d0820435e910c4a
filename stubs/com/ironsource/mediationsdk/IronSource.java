// Stand-in for IronSource mediation (an ad service with its own servers): serves blank ads locally, fetches nothing.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IronSource {
    private static final String TAG = "IronSource";
    private static boolean initialized;
    private static boolean interstitialReady;
    private static boolean rewardedReady;
    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoListener rewardedListener;
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();

    public enum AD_UNIT {
        INTERSTITIAL, BANNER
    }

    /** Starts a new session: the ads and listeners of an earlier one are dropped. */
    public static void init(Activity activity, String appKey, InitializationListener listener) {
        Log.i(TAG, "init appKey=" + appKey);
        interstitialReady = false;
        rewardedReady = false;
        interstitialListener = null;
        rewardedListener = null;
        impressionListeners.clear();
        initialized = true;
        // The listener is called synchronously before init returns, whereas IronSource finishes
        // initialising in the background and calls it later.
        listener.onInitializationComplete();
    }

    public static void setUserId(String userId) {
        // Only logged here; IronSource keeps the id and sends it with its requests.
        Log.i(TAG, "setUserId " + userId);
    }

    public static void setNetworkData(String network, JSONObject data) {
        Log.i(TAG, "setNetworkData " + network + " " + data);
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedListener = listener;
        if (initialized) {
            makeRewardedAvailable();
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedReady;
    }

    public static void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        if (interstitialListener == null) {
            return;
        }
        if (!initialized) {
            interstitialListener.onAdLoadFailed(new IronSourceError(508, "init not done"));
            return;
        }
        // An ad is ready synchronously on every call here, whereas IronSource loads over the
        // network and calls onAdReady later.
        interstitialReady = true;
        interstitialListener.onAdReady(new AdInfo());
    }

    public static void showInterstitial() {
        Log.i(TAG, "showInterstitial ready=" + interstitialReady);
        AdInfo adInfo = new AdInfo();
        if (!interstitialReady) {
            if (interstitialListener != null) {
                interstitialListener.onAdShowFailed(new IronSourceError(509, "no ad ready"), adInfo);
            }
            return;
        }
        interstitialReady = false;
        // Open, impression and close all happen before this returns, whereas in IronSource
        // onAdClosed follows only when the user dismisses the ad.
        interstitialListener.onAdOpened(adInfo);
        interstitialListener.onAdShowSucceeded(adInfo);
        reportImpression("interstitial", "DefaultInterstitial");
        interstitialListener.onAdClosed(adInfo);
    }

    public static void showRewardedVideo() {
        Log.i(TAG, "showRewardedVideo ready=" + rewardedReady);
        AdInfo adInfo = new AdInfo();
        if (!rewardedReady) {
            if (rewardedListener != null) {
                rewardedListener.onAdShowFailed(new IronSourceError(509, "no ad ready"), adInfo);
            }
            return;
        }
        rewardedReady = false;
        rewardedListener.onAdOpened(adInfo);
        reportImpression("rewarded_video", "DefaultRewardedVideo");
        rewardedListener.onAdRewarded(new Placement(), adInfo);
        rewardedListener.onAdClosed(adInfo);
        makeRewardedAvailable();
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        Log.i(TAG, "loadBanner");
        if (!initialized) {
            banner.listener.onAdLoadFailed(new IronSourceError(508, "init not done"));
            return;
        }
        banner.listener.onAdLoaded(new AdInfo());
        reportImpression("banner", "DefaultBanner");
    }

    private static void makeRewardedAvailable() {
        rewardedReady = true;
        rewardedListener.onAdAvailable(new AdInfo());
    }

    /** Each ad shown or banner loaded is one impression; a stand-in's ad earns nothing. */
    private static void reportImpression(String adUnit, String placement) {
        JSONObject data = new JSONObject();
        try {
            data.put("adUnit", adUnit).put("adNetwork", "ironsource").put("placement", placement)
                    .put("instanceName", "Stand-in").put("revenue", 0.0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        for (ImpressionDataListener listener : new ArrayList<>(impressionListeners)) {
            listener.onImpressionSuccess(new ImpressionData(data));
        }
    }
}
