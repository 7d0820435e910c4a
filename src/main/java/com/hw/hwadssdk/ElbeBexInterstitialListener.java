/*
 * Interstitial callbacks to the game; AdsTest expects shown, then loaded (the next ad), then
 * dismissed.
 */
package com.hw.hwadssdk;

/**
 * 插屏广告生命周期回调，游戏通过 ElbeBexManager.setInterstitialListener 设置
 */
public interface ElbeBexInterstitialListener {
    void onInterstitialLoaded();

    void onInterstitialFailed();

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialDismissed(boolean state);
}
