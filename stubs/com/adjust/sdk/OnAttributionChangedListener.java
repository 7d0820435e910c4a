// Stand-in for the Adjust SDK (a measurement service with its own servers): logs what it receives, sends nothing.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
