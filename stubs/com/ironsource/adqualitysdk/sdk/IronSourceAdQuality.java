// Stand-in for IronSource Ad Quality (an ad service with its own servers): logs what it receives, sends nothing.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;
import android.util.Log;

public class IronSourceAdQuality {
    private static final String TAG = "AdQuality";
    private static final IronSourceAdQuality instance = new IronSourceAdQuality();

    public static IronSourceAdQuality getInstance() {
        return instance;
    }

    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        Log.i(TAG, "initialize appKey=" + appKey + " userId=" + config.userId + " logLevel=" + config.logLevel);
        if (config.initListener == null) {
            return;
        }
        // Any non-empty app key succeeds here at once; the real SDK checks the key with its
        // servers.
        if (appKey == null || appKey.isEmpty()) {
            config.initListener.adQualitySdkInitFailed(ISAdQualityInitError.INVALID_APP_KEY, "no app key");
        } else {
            config.initListener.adQualitySdkInitSuccess();
        }
    }

    public void sendCustomMediationRevenue(ISAdQualityCustomMediationRevenue revenue) {
        Log.i(TAG, "sendCustomMediationRevenue " + revenue);
    }
}
