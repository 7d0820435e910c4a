// Stand-in for the Adjust SDK (a measurement service with its own servers): logs what it receives, sends nothing.
package com.adjust.sdk;

import android.util.Log;

import java.util.UUID;

public class Adjust {
    static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static String adid;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        adid = UUID.randomUUID().toString().replace("-", "");
        Log.i(TAG, "onCreate appToken=" + adjustConfig.appToken + " environment=" + adjustConfig.environment + " adid=" + adid);
    }

    public static String getAdid() {
        return adid;
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event);
        if (config != null && config.successListener != null) {
            // Reports success at once for every event; the Adjust SDK reports it only after its
            // servers accept the event.
            config.successListener.onFinishedEventTrackingSucceeded(new AdjustEventSuccess(event.eventToken));
        }
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue " + adRevenue);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }
}
