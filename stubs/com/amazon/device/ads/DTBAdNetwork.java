// Stand-in for Amazon APS (an ad bidding service with its own servers): answers bids locally, sends nothing.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    IRON_SOURCE
}
