/*
 * Stand-in for the GroMore ad SDK (com.bytedance.msdk): options for the Pangle network.
 */
package com.bytedance.msdk.api.v2;

public class GMPangleOption {
    private final boolean isUseTextureView;

    private GMPangleOption(Builder builder) {
        isUseTextureView = builder.isUseTextureView;
    }

    public static class Builder {
        private boolean isUseTextureView;

        public Builder setIsUseTextureView(boolean isUseTextureView) {
            this.isUseTextureView = isUseTextureView;
            return this;
        }

        public GMPangleOption build() {
            return new GMPangleOption(this);
        }
    }
}
