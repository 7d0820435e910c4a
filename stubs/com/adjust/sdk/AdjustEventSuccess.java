// Stand-in for the Adjust SDK (a measurement service with its own servers): logs what it receives, sends nothing.
package com.adjust.sdk;

public class AdjustEventSuccess {
    private final String eventToken;

    AdjustEventSuccess(String eventToken) {
        this.eventToken = eventToken;
    }

    @Override
    public String toString() {
        return "eventToken=" + eventToken;
    }
}
