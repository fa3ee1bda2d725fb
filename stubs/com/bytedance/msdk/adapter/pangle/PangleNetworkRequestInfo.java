/*
 * Stand-in for the GroMore ad SDK (com.bytedance.msdk): the Pangle app and unit a splash falls back on
 * when no mediation config is there.
 */
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {
    private final String appId;
    private final String rit;

    public PangleNetworkRequestInfo(String appId, String rit) {
        this.appId = appId;
        this.rit = rit;
    }
}
