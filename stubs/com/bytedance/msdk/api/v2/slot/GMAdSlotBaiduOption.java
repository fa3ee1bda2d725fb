/*
 * Stand-in for the GroMore ad SDK (com.bytedance.msdk): options for the Baidu network in an ad slot.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBaiduOption {
    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
