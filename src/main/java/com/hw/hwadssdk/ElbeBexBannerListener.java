/*
 * Two callbacks through which the SDK tells the game whether a banner loaded.
 */
package com.hw.hwadssdk;

/**
 * 横幅广告生命周期回调，游戏通过 ElbeBexManager.setBannerListener 设置
 */
public interface ElbeBexBannerListener {
    void onBannerLoadSuccess();

    void onBannerLoadFailed();
}
