/*
 * Stand-in for the GroMore ad SDK (com.bytedance.msdk): a reward video. A load with a unit id fills on the
 * main looper; an empty id gets no ad. Showing a ready ad plays it through its events at once
 * (nobody watches here) and uses it up.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GMRewardedAdListener listener;
    private boolean loaded;
    private boolean shown;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, final GMRewardedAdLoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    callback.onRewardVideoLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad for unit " + adUnitId));
                    return;
                }
                loaded = true;
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        final GMRewardedAdListener l = listener;
        final boolean ready = isReady();
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    l.onRewardedAdShowFail(new AdError(AdError.ERROR_CODE_NOT_READY, "ad not ready"));
                    return;
                }
                l.onRewardedAdShow();
                l.onVideoComplete();
                l.onRewardVerify(new RewardItem() {
                });
                l.onRewardedAdClosed();
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
    }
}
