/*
 * Stand-in for the GroMore ad SDK (com.bytedance.msdk): the app's set-up handed to initialize.
 * No stand-in reads these settings, so the builder keeps none.
 */
package com.bytedance.msdk.api.v2;

public class GMAdConfig {
    public static class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setPangleOption(GMPangleOption pangleOption) {
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig();
        }
    }
}
