// Stand-in for Google Mobile Ads (AdMob, an ad service with its own servers): serves a blank banner locally, fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    static final String TAG = "AdMob";
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidEventListener;
    private AdSize adSize;
    private boolean loaded;

    /** The stand-in's banner is a plain grey strip. */
    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFF9E9E9E);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setMinimumHeight(adSize.getHeightInPixels(getContext()));
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    /** There is no response until an ad has loaded. */
    public ResponseInfo getResponseInfo() {
        return !loaded ? null : new ResponseInfo("com.google.android.gms.ads.AdMobStandInAdapter");
    }

    /** The result comes later on the main thread; a view without a size can't load at all. */
    public void loadAd(AdRequest request) {
        if (adSize == null) {
            throw new IllegalStateException("loadAd called before setAdSize");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // An unset or empty ad unit id gives a failed load with code 1 here, whereas
                // Google Mobile Ads throws IllegalStateException from loadAd.
                if (adUnitId == null || adUnitId.isEmpty()) {
                    Log.i(TAG, "loadAd failed: no ad unit id");
                    adListener.onAdFailedToLoad(new LoadAdError(1));
                    return;
                }
                Log.i(TAG, "loadAd loaded " + adUnitId);
                loaded = true;
                adListener.onAdLoaded();
            }
        });
    }

    /** A loaded banner makes its impression, and a paid event of 0 micros, once it is on screen. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            return;
        }
        Log.i(TAG, "impression " + adUnitId);
        adListener.onAdImpression();
        if (paidEventListener != null) {
            paidEventListener.onPaidEvent(new AdValue(0, "USD", 0));
        }
    }
}
