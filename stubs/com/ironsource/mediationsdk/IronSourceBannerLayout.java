// Stand-in for IronSource mediation (an ad service with its own servers): serves blank ads locally, fetches nothing.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

/** A blank banner 50 dp high, in the background colour the SDK gives it. */
public class IronSourceBannerLayout extends FrameLayout {
    LevelPlayBannerListener listener;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
        setMinimumHeight(Math.round(50 * activity.getResources().getDisplayMetrics().density));
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }
}
