// Stand-in for IronSource mediation (an ad service with its own servers): serves blank ads locally, fetches nothing.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize SMART = new ISBannerSize();
}
