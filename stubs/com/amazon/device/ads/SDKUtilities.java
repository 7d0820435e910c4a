// Stand-in for Amazon APS (an ad bidding service with its own servers): answers bids locally, sends nothing.
package com.amazon.device.ads;

public class SDKUtilities {
    /** The stand-in's bid names the slots it answers. */
    public static String getBidInfo(DTBAdResponse response) {
        StringBuilder bid = new StringBuilder("standin");
        for (DTBAdSize size : response.getDTBAds()) {
            bid.append(':').append(size.slotUUID);
        }
        return bid.toString();
    }

    /** A stand-in's bid pays nothing. */
    public static String getPricePoint(DTBAdResponse response) {
        return "0";
    }
}
