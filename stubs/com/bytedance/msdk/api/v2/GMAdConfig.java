/*
 * Stand-in for the GroMore ad SDK (com.bytedance.msdk): the app's set-up handed to initialize.
 */
package com.bytedance.msdk.api.v2;

public class GMAdConfig {
    private final String appId;
    private final String appName;
    private final boolean debug;
    private final GMPangleOption pangleOption;

    private GMAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        debug = builder.debug;
        pangleOption = builder.pangleOption;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean debug;
        private GMPangleOption pangleOption;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setPangleOption(GMPangleOption pangleOption) {
            this.pangleOption = pangleOption;
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig(this);
        }
    }
}
