// Stand-in for IronSource mediation (an ad service with its own servers): serves blank ads locally, fetches nothing.
package com.ironsource.mediationsdk.impressionData;

import org.json.JSONObject;

public class ImpressionData {
    private final JSONObject data;

    public ImpressionData(JSONObject data) {
        this.data = data;
    }

    public String getAdUnit() {
        return data.optString("adUnit");
    }

    public String getAdNetwork() {
        return data.optString("adNetwork");
    }

    public String getPlacement() {
        return data.optString("placement");
    }

    public String getInstanceName() {
        return data.optString("instanceName");
    }

    public Double getRevenue() {
        return data.has("revenue") ? data.optDouble("revenue") : null;
    }

    public JSONObject getAllData() {
        return data;
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
