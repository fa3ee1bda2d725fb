/*
 * Stand-in for the GroMore ad SDK (com.bytedance.msdk): options for the GDT network in an ad slot.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotGDTOption {
    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
