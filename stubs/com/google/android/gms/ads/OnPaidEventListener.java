// Stand-in for Google Mobile Ads (AdMob, an ad service with its own servers): serves a blank banner locally, fetches nothing.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public interface OnPaidEventListener {
    void onPaidEvent(@NonNull AdValue value);
}
