/*
 * Stand-in for the GroMore ad SDK (com.bytedance.msdk): a splash's request.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash {
    private final Builder builder;

    private GMAdSlotSplash(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private int imageWidth;
        private int imageHeight;
        private int timeOut;
        private int splashButtonType;
        private int downloadType;

        public Builder setImageAdSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder setSplashButtonType(int splashButtonType) {
            this.splashButtonType = splashButtonType;
            return this;
        }

        public Builder setDownloadType(int downloadType) {
            this.downloadType = downloadType;
            return this;
        }

        public GMAdSlotSplash build() {
            return new GMAdSlotSplash(this);
        }
    }
}
