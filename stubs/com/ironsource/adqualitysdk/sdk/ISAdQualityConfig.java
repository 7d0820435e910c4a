// Stand-in for IronSource Ad Quality (an ad service with its own servers): logs what it receives, sends nothing.
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig {
    final ISAdQualityInitListener initListener;
    final String userId;
    final ISAdQualityLogLevel logLevel;

    private ISAdQualityConfig(Builder builder) {
        initListener = builder.initListener;
        userId = builder.userId;
        logLevel = builder.logLevel;
    }

    public static class Builder {
        private ISAdQualityInitListener initListener;
        private String userId;
        private ISAdQualityLogLevel logLevel;

        public Builder setAdQualityInitListener(ISAdQualityInitListener listener) {
            initListener = listener;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setLogLevel(ISAdQualityLogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(this);
        }
    }
}
