/*
 * Stand-in for the GroMore ad SDK (com.bytedance.msdk): options for the Pangle network.
 * No stand-in reads these settings, so the builder keeps none.
 */
package com.bytedance.msdk.api.v2;

public class GMPangleOption {
    public static class Builder {
        public Builder setIsUseTextureView(boolean isUseTextureView) {
            return this;
        }

        public GMPangleOption build() {
            return new GMPangleOption();
        }
    }
}
