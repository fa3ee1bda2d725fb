/*
 * Stand-in for the GroMore ad SDK (com.bytedance.msdk): a splash. A load with a unit id fills on the main
 * looper; an empty id gets no ad. A shown splash puts a plain view in the container as its creative
 * and is dismissed by itself after 5 seconds.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GMSplashAd {
    private static final long SHOW_TIME = 5000;
    /** The only network here fills every ad: it is given platform id 1. */
    private static final int PLATFORM_ID = 1;

    private final Activity activity;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> adLoadInfoList = new ArrayList<>();

    private GMSplashAdListener listener;
    private GMAdEcpmInfo ecpmInfo;

    public GMSplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash adSlot, PangleNetworkRequestInfo requestInfo, final GMSplashAdLoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    adLoadInfoList.add(adUnitId + ": no ad");
                    callback.onSplashAdLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad for unit " + adUnitId));
                    return;
                }
                ecpmInfo = new GMAdEcpmInfo(PLATFORM_ID, adUnitId);
                adLoadInfoList.add(adUnitId + ": filled");
                callback.onSplashAdLoadSuccess();
            }
        });
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return ecpmInfo == null ? null : Collections.singletonList(ecpmInfo);
    }

    public GMAdEcpmInfo getBestEcpm() {
        return ecpmInfo;
    }

    /** Nothing is cached beyond the loaded ad. */
    public List<GMAdEcpmInfo> getCacheList() {
        return Collections.emptyList();
    }

    public List<String> getAdLoadInfoList() {
        return adLoadInfoList;
    }

    public int getAdNetworkPlatformId() {
        return ecpmInfo.getAdNetworkPlatformId();
    }

    public String getAdNetworkRitId() {
        return ecpmInfo.getAdNetworkRitId();
    }

    public String getPreEcpm() {
        return ecpmInfo.getPreEcpm();
    }

    public void showAd(ViewGroup container) {
        if (ecpmInfo == null) {
            listener.onAdShowFail(new AdError(AdError.ERROR_CODE_NOT_READY, "ad not loaded"));
            return;
        }
        container.addView(new View(activity));
        listener.onAdShow();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismiss();
            }
        }, SHOW_TIME);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
