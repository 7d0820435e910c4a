// Stand-in for Amazon APS (an ad bidding service with its own servers): answers bids locally, sends nothing.
package com.amazon.device.ads;

import java.util.List;

public class DTBAdResponse {
    private final List<DTBAdSize> ads;

    DTBAdResponse(List<DTBAdSize> ads) {
        this.ads = ads;
    }

    public List<DTBAdSize> getDTBAds() {
        return ads;
    }
}
