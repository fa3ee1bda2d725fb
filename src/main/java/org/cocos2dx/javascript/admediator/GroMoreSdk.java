/*
 * Wraps the GroMore mediation SDK for the game. configureSdk initializes the SDK once per process
 * and creates the splash helper. loadRewardAd fetches a rewarded video, either at once or after
 * the mediation config arrives, and showRewardAd plays it with a listener that forwards reward,
 * error and close events to AdMediatorWrapper. Closing a rewarded ad, or failing to show one,
 * starts the next load, so a fresh ad is requested after each show.
 */
package org.cocos2dx.javascript.admediator;

import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.admediator.gromore.MyGroMoreSplash;

public class GroMoreSdk {
    private static final String TAG = "GroMoreSdk";

    public static final String mGroMoreAppId = "YOUR_GROMORE_APP_ID";

    public static final String mSplashAdUnitId = "YOUR_SPLASH_AD_UNIT_ID"; //开屏广告

    // 普通激励广告
    public static final String mRewardAdUnitId  = "YOUR_REWARD_AD_UNIT_ID";

    /**
     * Static so the SDK is initialized at most once per process, even when several GroMoreSdk
     * instances call configureSdk; nothing resets it.
     */
    private static boolean sInit = false;

    /**
     * The current rewarded ad. It is null until the first load, then replaced by each later load.
     */
    private GMRewardAd mttRewardAd;

    private AppActivity appActivity;

    private MyGroMoreSplash myGroMoreSplash;

    public GroMoreSdk(AppActivity _appActivity) {
        appActivity = _appActivity;
    }

    /**
     * Builds the SDK configuration from mGroMoreAppId, with debug off and the Pangle option set to
     * use a TextureView.
     */
    private static GMAdConfig buildV2Config() {
        return new GMAdConfig.Builder()
                .setAppId(mGroMoreAppId)
                .setAppName("时间大冒险")
                .setDebug(false)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsUseTextureView(true)
                        .build())
                .build();
    }

    public void configureSdk() {
        Log.d(TAG, "configureSdk version: "
                + GMMediationAdSdk.getSdkVersion());

        if (!sInit) {
            GMMediationAdSdk.initialize(AdMediatorWrapper.app, buildV2Config());
            sInit = true;
        }

        // configureSdk must run before showSplash, because showSplash calls the helper created
        // here; each call creates a new helper.
        myGroMoreSplash = new MyGroMoreSplash(appActivity);
    }

    public void handleOnDestroy() {
        // Unregistering keeps a config arrival after teardown from starting a reward load on this
        // object.
        GMMediationAdSdk.unregisterConfigCallback(mRewardSettingConfigCallback); // 移除激励广告回调

        if (mttRewardAd != null) {
            mttRewardAd.destroy();
        }
    }

    /**
     * Returns false when no ad has been created yet; otherwise it returns the SDK's isReady for
     * the latest ad.
     */
    public boolean hasRewardVideoLoaded() {
        if (mttRewardAd == null) {
            return false;
        }

        boolean ready = mttRewardAd.isReady();

        Log.d(TAG, "hasRewardVideoLoaded: " + ready);
        return ready;
    }

    public void initAllAd() {
        Log.d(TAG, "initAd");

        loadRewardAd();
    }

    public void reloadRewardVideo() {
        Log.d(TAG, "reloadRewardVideo");
        loadRewardAd();
    }
    
    public void runTestAd() {
    }
    
    public void hideNativeAd() {
    }

    public void showNativeAd() {
    }

    public void hideBannerAd() {
    }
    
    public void showBannerAd() {
    }

    public void hideInterstitialAd() {

    }
    
    public void showInterstitialAd() {
    }

    public void showRewardAd() {
        Log.d(TAG, "showAd");

        if (mttRewardAd != null) {
            if (mttRewardAd.isReady()) {
                // The listener is attached just before showing, so the reward, close and error
                // events of this show reach AdMediatorWrapper.
                mttRewardAd.setRewardAdListener(mTTRewardedAdListener);
                mttRewardAd.showRewardAd(AdMediatorWrapper.app);
            } else {
                Log.e(TAG, "videoAd not ready");
                loadRewardAd();
                AdMediatorWrapper.onVideoAdError();
            }
        } else {
            // With no ad object at all, only the error is reported and no load is started here.
            Log.e(TAG, "mttRewardAd null");
            AdMediatorWrapper.onVideoAdError();
        }
    }

    public void showSplash() {
        myGroMoreSplash.configureAndShowAd();
    }

    private void loadRewardAd() {
        // The load is never dropped: it runs now when the config is present, otherwise
        // mRewardSettingConfigCallback runs simpleLoadRewardAd once the config arrives.
        if (GMMediationAdSdk.configLoadSuccess()) {
            //已经成功加载config（表示已经能拿到config配置相关信息），可以直接加载广告了
            Log.e(TAG, "load ad 当前config配置存在，直接加载广告");
            simpleLoadRewardAd();
        } else {
            Log.e(TAG, "load ad 当前config配置不存在，正在请求config配置....");
            //重新注册config回调监听，等待config加载成功再加载广告
            GMMediationAdSdk.registerConfigCallback(mRewardSettingConfigCallback);
        }
    }

    private GMSettingConfigCallback mRewardSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            //监听config配置加载回调，成功后加载广告
            //load ad when config load success callback
            Log.e(TAG, "reward load ad 在config 回调中加载广告");
            simpleLoadRewardAd();
        }
    };

    private void simpleLoadRewardAd() {
        // Requests a muted, zero-volume video with the default GDT and Baidu slot options.
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0.0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("")//用户id,必填
                .setOrientation(1)//必填，视频的播放方向，1为垂直，2为水平
                .build();
        // Each load releases and replaces the previous ad, so hasRewardVideoLoaded and
        // showRewardAd always refer to the most recent load.
        if (mttRewardAd != null) {
            mttRewardAd.destroy();
        }
        mttRewardAd = new GMRewardAd(AdMediatorWrapper.app, mRewardAdUnitId);
        mttRewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad() {
                // Only a successful load is reported to the game. A failure is only logged and not
                // retried here, so hasRewardVideoLoaded stays false until the next loadRewardAd.
                AdMediatorWrapper.onADLoad();
            }

            @Override
            public void onRewardVideoLoadFail(AdError loadAdError) {
                Log.e(TAG, "load RewardVideo ad error : " + loadAdError.code + ", " + loadAdError.message);
            }
        });
    }

    private GMRewardedAdListener mTTRewardedAdListener = new GMRewardedAdListener() {

        @Override
        public void onRewardClick() {
            Log.d(TAG, "onRewardClick");
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            Log.d(TAG, "onRewardVerify");

            // The reward is granted on verification, not on onVideoComplete or on close.
            AdMediatorWrapper.onReward();
        }

        @Override
        public void onSkippedVideo() {
            Log.d(TAG, "onSkippedVideo");
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "onVideoComplete");
        }

        @Override
        public void onVideoError() {
            Log.d(TAG, "onVideoError");

            AdMediatorWrapper.onVideoAdError();
        }

        @Override
        public void onRewardedAdShow() {
            Log.d(TAG, "onRewardedAdShow");
        }

        @Override
        public void onRewardedAdShowFail(AdError error) {
            // These defaults are logged when the SDK passes a null error.
            int errCode = 0;
            String errMsg = "";
            if (error != null) {
                errCode = error.thirdSdkErrorCode;
                errMsg = error.thirdSdkErrorMessage;
            }
            Log.d(TAG, "onRewardedAdShowFail, errCode: " + errCode + ", errMsg: " + errMsg);

            // The reload is requested before the error callback, so a new ad is already on its way
            // when the game reacts.
            loadRewardAd();

            AdMediatorWrapper.onVideoAdError();
        }

        @Override
        public void onRewardedAdClosed() {
            Log.d(TAG, "onRewardedAdClosed");

            // Each close starts the next load, so a later showRewardAd can find a ready ad.
            loadRewardAd();

            AdMediatorWrapper.onADClosed();
        }
    };
}
