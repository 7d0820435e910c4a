// Stand-in for Amazon APS (an ad bidding service with its own servers): answers bids locally, sends nothing.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

public class AdRegistration {
    static final String TAG = "APS";
    static String appId;
    private static final AdRegistration instance = new AdRegistration();

    public static AdRegistration getInstance(String appKey, Context context) {
        appId = appKey;
        Log.i(TAG, "registered appId=" + appKey);
        return instance;
    }

    /**
     * Does nothing here; APS turns its own logging on or off.
     */
    public static void enableLogging(boolean enable) {
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo networkInfo) {
        Log.i(TAG, "adNetwork=" + networkInfo.network);
    }
}
