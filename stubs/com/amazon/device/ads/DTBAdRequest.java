// Stand-in for Amazon APS (an ad bidding service with its own servers): answers bids locally, sends nothing.
package com.amazon.device.ads;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private List<DTBAdSize> sizes;

    public void setRefreshFlag(boolean refresh) {
    }

    public void setSizes(DTBAdSize... adSizes) {
        sizes = Arrays.asList(adSizes);
    }

    /**
     * Answers synchronously with all sizes; APS calls back after a network bid.
     */
    public void loadAd(DTBAdCallback callback) {
        if (AdRegistration.appId == null) {
            Log.i(AdRegistration.TAG, "loadAd failed: no app id registered");
            callback.onFailure(new AdError("no app id registered"));
            return;
        }
        Log.i(AdRegistration.TAG, "loadAd bid for " + sizes);
        callback.onSuccess(new DTBAdResponse(sizes));
    }
}
