// Stand-in for IronSource Ad Quality (an ad service with its own servers): logs what it receives, sends nothing.
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityCustomMediationRevenue {
    private final Builder values;

    private ISAdQualityCustomMediationRevenue(Builder values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "network=" + values.network + " adType=" + values.adType + " placement=" + values.placement
                + " revenue=" + values.revenue;
    }

    public static class Builder {
        private ISAdQualityMediationNetwork network;
        private ISAdQualityAdType adType;
        private String placement;
        private double revenue;

        public Builder setMediationNetwork(ISAdQualityMediationNetwork network) {
            this.network = network;
            return this;
        }

        public Builder setAdType(ISAdQualityAdType adType) {
            this.adType = adType;
            return this;
        }

        public Builder setPlacement(String placement) {
            this.placement = placement;
            return this;
        }

        public Builder setRevenue(double revenue) {
            this.revenue = revenue;
            return this;
        }

        public ISAdQualityCustomMediationRevenue build() {
            return new ISAdQualityCustomMediationRevenue(this);
        }
    }
}
