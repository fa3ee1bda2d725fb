/*
 * Drives the GDT network for AdMediator. It owns one reward video ad directly and delegates
 * banner, interstitial and splash ads to helper objects. configureSdk initialises the SDK and
 * creates the helpers; initAllAd then creates and loads the reward ad with this object as its
 * listener. The adLoaded flag gates showing: it is set when the video is cached and cleared when a
 * reward is granted or a stale ad is reloaded. Listener callbacks are forwarded as events to
 * AdMediatorWrapper.
 */
package org.cocos2dx.javascript.admediator;

import android.os.SystemClock;
import android.util.Log;
import android.widget.FrameLayout;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.Date;
import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.admediator.gdtsdk.MyGdtBanner;
import org.cocos2dx.javascript.admediator.gdtsdk.MyGdtInterstitial;
import org.cocos2dx.javascript.admediator.gdtsdk.MyGdtSplash;

public class GDTSDK implements RewardVideoADListener {

    private static final String TAG = "GDTSDK";

    private AppActivity appActivity;

    /**
     * adLoaded is true only from onVideoCached until the next reward or reload.
     */
    private boolean adLoaded;
    private boolean videoCached;

    private MyGdtBanner myGdtBanner;
    private MyGdtInterstitial myGdtInterstitial;
    private MyGdtSplash myGdtSplash;

    private RewardVideoAD rewardVideoAD = null;

    public GDTSDK(final AppActivity app) {
        appActivity = app;
    }

    public void configureSdk(String appId,FrameLayout mFrameLayout) {
        Log.d(TAG,"configureSdk");
        GDTADManager.getInstance().initWith(appActivity,appId);

        myGdtBanner = new MyGdtBanner(appActivity, mFrameLayout);
        myGdtInterstitial = new MyGdtInterstitial(appActivity);
        myGdtSplash = new MyGdtSplash(appActivity);
    }

    public void initAllAd(String gdtPosID) {
        Log.d(TAG,"initAd");
        // A new ad object replaces any earlier one. Both flags are reset before loading so that a
        // value from the previous ad cannot carry over.
        rewardVideoAD = new RewardVideoAD(this.appActivity, gdtPosID, this,true);
        adLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
    }

    public void showAd() {
        Log.d(TAG,"showAd");
        // All three refusal paths report onVideoAdError, and the two paths where an ad already
        // exists also start a fresh load.
        if (adLoaded && rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                long delta = 1000;//建议给广告过期时间加个buffer，这里给了1秒；
                // The expiry is on the elapsed-realtime clock, with a one-second margin. For
                // example, with an expiry of 50000 ms, showing is allowed only while
                // elapsedRealtime is below 49000.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                    rewardVideoAD.showAD();
                } else {
                    Log.d(TAG, "激励视频广告已过期，请再次请求广告后进行广告展示！");
                    adLoaded = false;
                    rewardVideoAD.loadAD();
                    AdMediatorWrapper.onVideoAdError();
                }
            } else {
                Log.d(TAG, "此条广告已经展示过，请再次请求广告后进行广告展示！");
                adLoaded = false;
                rewardVideoAD.loadAD();
                AdMediatorWrapper.onVideoAdError();
            }
        } else {
            Log.d(TAG, "成功加载广告后再进行广告展示！");
            AdMediatorWrapper.onVideoAdError();
        }
    }

    /**
     * Runs the same checks as showAd but has no side effects. It reports adLoaded only for an ad
     * that has not been shown and is more than a second from expiry.
     */
    public boolean hasRewardVideoLoaded() {
        if (rewardVideoAD == null) {
            return false;
        }

        if (rewardVideoAD.hasShown()) {
            return false;
        }

        long delta = 1000;//建议给广告过期时间加个buffer，这里给了1秒；

        if (SystemClock.elapsedRealtime() >= (rewardVideoAD.getExpireTimestamp() - delta)) {
            return false;
        }
        Log.d(TAG,"adLoaded "+adLoaded);
        return adLoaded;
    }

    public int getECPM() {
        if(adLoaded && rewardVideoAD != null) {
            return  rewardVideoAD.getECPM();
        }
        // Returns 0 whenever no ad is loaded.
        return 0;
    }

    @Override
    public void onADLoad() {
        // Converts the elapsed-realtime expiry to wall-clock time for the log: current time plus
        // (expiry minus current elapsed time).
        Log.d(TAG, "load ad success ! expireTime = " + new Date(System.currentTimeMillis() + rewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime()));
        Log.d(TAG, "eCPM = " + rewardVideoAD.getECPM() + " , eCPMLevel = " + rewardVideoAD.getECPMLevel());
    }

    /**
     * 视频素材缓存成功，可在此回调后进行广告展示
     */
    @Override
    public void onVideoCached() {
        // Readiness is marked here rather than in onADLoad, so showAd waits until the video itself
        // is cached.
        adLoaded = true;
        videoCached = true;
        Log.i(TAG, "onVideoCached");
        AdMediatorWrapper.onADLoad();
    }

    @Override
    public void onADShow() {
        Log.i(TAG, "onADShow");
        AdMediatorWrapper.onADShow();
    }

    @Override
    public void onADExpose() {
        Log.i(TAG, "onADExpose");
    }

    /**
     * 激励视频触发激励（观看视频大于一定时长或者视频播放完毕）
     */
    @Override
    public void onReward() {
        // 观看激励视频满足获得奖励的回调
        Log.i(TAG, "onReward");
        // Cleared so that hasRewardVideoLoaded reports false until the reload in onADClose caches
        // a new video.
        adLoaded = false;
        AdMediatorWrapper.onReward();
    }

    @Override
    public void onADClick() {
        Log.i(TAG, "onADClick clickUrl: " + rewardVideoAD.getExts().get("clickUrl"));

    }

    /**
     * 视频播放完毕
     */
    @Override
    public void onVideoComplete() {
        Log.i(TAG, "onVideoComplete");
        AdMediatorWrapper.onADFinished();
    }

    /**
     * 激励视频广告被关闭
     */
    @Override
    public void onADClose() {
        Log.i(TAG, "onADClose");
         // Starts loading the next ad. If the ad was closed without a reward, adLoaded is still
         // true, but hasShown makes hasRewardVideoLoaded return false until a new video is cached.
         rewardVideoAD.loadAD();
         AdMediatorWrapper.onADClosed();
    }

    /**
     * 广告流程出错
     */
    @Override
    public void onError(AdError adError) {
        Log.d(TAG, String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
        // Every error, including load failures, reaches JavaScript as onVideoAdError.
        AdMediatorWrapper.onVideoAdError();
    }

//  MARK:Banner

    public void showBannerAd() {
        myGdtBanner.showAd();
    }

    public void hideBannerAd() {
        myGdtBanner.hideAd();
    }

//    MARK:  InterstitialAd

    public void showInterstitialAd() {
        myGdtInterstitial.showAd();
    }

    public void hideInterstitialAd() {
        myGdtInterstitial.hideAd();
    }

//    MARK: SplashAd

    public void showSplash(FrameLayout mFrameLayout) {
        myGdtSplash.configureAndShowAd(mFrameLayout);
    }
}
