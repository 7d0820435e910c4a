// Stand-in for Amazon APS (an ad bidding service with its own servers): answers bids locally, sends nothing.
package com.amazon.device.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
