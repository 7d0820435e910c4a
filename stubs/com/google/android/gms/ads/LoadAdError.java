// Stand-in for Google Mobile Ads (AdMob, an ad service with its own servers): serves a blank banner locally, fetches nothing.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;

    LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
