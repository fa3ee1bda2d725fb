/*
 * Stand-in for the GroMore ad SDK (com.bytedance.msdk): what a loaded ad tells of the network that filled it.
 * No bidding here, so no price or level is known.
 */
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    private final int adNetworkPlatformId;
    private final String adNetworkRitId;

    public GMAdEcpmInfo(int adNetworkPlatformId, String adNetworkRitId) {
        this.adNetworkPlatformId = adNetworkPlatformId;
        this.adNetworkRitId = adNetworkRitId;
    }

    public int getAdNetworkPlatformId() {
        return adNetworkPlatformId;
    }

    public String getAdNetworkRitId() {
        return adNetworkRitId;
    }

    public int getReqBiddingType() {
        return 0;
    }

    public String getPreEcpm() {
        return null;
    }

    public String getLevelTag() {
        return null;
    }

    public String getErrorMsg() {
        return null;
    }
}
