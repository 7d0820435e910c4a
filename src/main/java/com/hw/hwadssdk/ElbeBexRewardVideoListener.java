/*
 * Rewarded-video callbacks; the game grants the reward on onRewardedVideoCompleted, which comes
 * between started and closed.
 */
package com.hw.hwadssdk;

/**
 * 激励视频生命周期回调，游戏通过 ElbeBexManager.setRewardVideoListener 设置
 */
public interface ElbeBexRewardVideoListener {
    void onRewardedVideoLoadSuccess();

    void onRewardedVideoStarted();

    void onRewardedVideoClicked();

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
