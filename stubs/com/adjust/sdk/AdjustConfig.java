// Stand-in for the Adjust SDK (a measurement service with its own servers): logs what it receives, sends nothing.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";
    final String appToken;
    final String environment;
    OnEventTrackingSucceededListener successListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    /**
     * The listener is dropped here and never called, unlike Adjust, which calls it on attribution
     * changes.
     */
    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        successListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
    }

    public void setDefaultTracker(String defaultTracker) {
    }

    public void setSendInBackground(boolean sendInBackground) {
    }
}
