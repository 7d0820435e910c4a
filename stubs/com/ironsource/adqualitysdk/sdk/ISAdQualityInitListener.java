// Stand-in for IronSource Ad Quality (an ad service with its own servers): logs what it receives, sends nothing.
package com.ironsource.adqualitysdk.sdk;

public interface ISAdQualityInitListener {
    void adQualitySdkInitSuccess();

    void adQualitySdkInitFailed(ISAdQualityInitError error, String message);
}
