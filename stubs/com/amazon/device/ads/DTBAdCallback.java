// Stand-in for Amazon APS (an ad bidding service with its own servers): answers bids locally, sends nothing.
package com.amazon.device.ads;

import androidx.annotation.NonNull;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(@NonNull DTBAdResponse response);
}
