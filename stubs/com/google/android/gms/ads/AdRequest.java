// Stand-in for Google Mobile Ads (AdMob, an ad service with its own servers): serves a blank banner locally, fetches nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
