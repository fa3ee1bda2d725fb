/*
 * Full-screen activity that loads a GroMore splash ad into splash_container, shows it once loaded
 * and then returns to AppActivity. Every exit goes through goToMainActivity, which starts
 * AppActivity, empties the container and finishes this activity. It is reached on skip, dismiss,
 * load failure, load timeout, or on resume after the activity was stopped. Click and pause flags
 * let a dismissal of a platform-6 ad after a click wait until the user comes back to this
 * activity.
 */
package org.cocos2dx.javascript.admediator.gromore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.shikudo.focusrpg.google.R;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.admediator.GroMoreSdk;

/**
 * 展示开屏广告，结束后进入主界面
 */

public class MyGroMoreSplashActivity extends Activity {
    private static final String TAG = "MyGroMoreSplashActivity";
    /**
     * Passed to the slot as its load timeout; when it expires, onAdLoadTimeout sends the user to
     * the main activity.
     */
    private static final int AD_TIME_OUT = 4000;
    private static final int MSG_GO_MAIN = 1;
    private boolean mHasLoaded;
    /**
     * Set in onStop and checked in onResume, so returning after the activity left the screen goes
     * straight to the main activity.
     */
    private boolean mForceGoMain;

    private FrameLayout mSplashContainer;//用于展示开屏的容器
    private GMSplashAd mTTSplashAd;
    private String mAdUnitId = null; // 网盟平台开屏的代码位

    /**
     * True when the shown ad's network platform id is 6. Together with baiduSplashAdClicked and
     * onPaused, it decides whether onAdDismiss navigates.
     */
    private boolean isBaiduSplashAd = false;

    private boolean baiduSplashAdClicked = false;

    /**
     * Set on the first pause and never cleared.
     */
    private boolean onPaused = false;
    
    GMSplashAdListener mSplashAdListener = new GMSplashAdListener() {
        @Override
        public void onAdShow() {
            Log.d(TAG, "onAdShow");
        }

        @Override
        public void onAdShowFail(AdError adError) {
            Log.d(TAG, "onAdShowFail: " + adError);

            // A failed show releases the failed ad and starts a fresh load, which replaces
            // mTTSplashAd and its listener.
            mTTSplashAd.destroy();
            loadSplashAd();
        }

        @Override
        public void onAdSkip() {
            Log.d(TAG, "onAdSkip");

            goToMainActivity();
        }

        @Override
        public void onAdClicked() {
            baiduSplashAdClicked = true;

            Log.d(TAG, "onAdClicked");
        }

        @Override
        public void onAdDismiss() {
            Log.d(TAG, "onAdDismiss");

            // Example: a platform-6 ad is clicked (baiduSplashAdClicked true), the activity is
            // then paused (onPaused true), and the ad dismisses. All three flags are true, so
            // nothing happens here, and onResume sends the user on when they return.
            if (isBaiduSplashAd && onPaused && baiduSplashAdClicked) {
                // 百度点击了未进入应用
            } else  {
                goToMainActivity();
            }
        }
    };

    private void goToMainActivity() {
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        // The container is emptied before finish; the GMSplashAd itself is released later in
        // onDestroy.
        mSplashContainer.removeAllViews();
        //结束当前Activity
        MyGroMoreSplashActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mSplashContainer = findViewById(R.id.splash_container);
        // Without an intent the id stays null and loadSplashAd is never called, so no ad is
        // requested.
        if (getIntent() == null) {
            return;
        }
        // The extra is read under the key GroMoreSdk.mSplashAdUnitId; MyGroMoreSplash stores the
        // unit id there when it starts this activity.
        mAdUnitId = getIntent().getStringExtra(GroMoreSdk.mSplashAdUnitId);

        //加载开屏广告
        loadSplashAd();
    }

    private void loadSplashAd() {
        // With no unit id there is no request; this also guards the reload that onAdShowFail
        // starts.
        if (mAdUnitId == null) {
            return;
        }

        // A new GMSplashAd is created for each load, so this field and onDestroy refer to the
        // latest one.
        mTTSplashAd = new GMSplashAd(this, mAdUnitId);
        //设置开屏广告监听器
        mTTSplashAd.setAdSplashListener(mSplashAdListener);
        //创建开屏广告请求参数AdSlot,具体参数含义参考文档
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(1080, 1920)
                .setTimeOut(AD_TIME_OUT)
                .setSplashButtonType(1)
                .setDownloadType(1)
                .build();
        PangleNetworkRequestInfo pangleNetworkRequestInfo = new PangleNetworkRequestInfo("YOUR_PANGLE_APP_ID", "YOUR_PANGLE_SPLASH_AD_UNIT_ID");
        mTTSplashAd.loadAd(adSlot, pangleNetworkRequestInfo, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
                //广告物料加载成功并准备好展示
                //load material success and wait to show
                if (mTTSplashAd != null) {
                    //获取最新的Ecpm信息
                    List<GMAdEcpmInfo> list = mTTSplashAd.getMultiBiddingEcpm();
                    // The bidding, best-ecpm and cache-pool details are only logged and do not
                    // affect which ad is shown.
                    if (list != null) {
                        for (GMAdEcpmInfo adEcpmInfo : list) {
                            //获取多阶竞价+client胜出的广告ecpm等信息
                            Log.e(TAG, "多阶+client相关信息 " +
                                    "AdNetworkPlatformId" + adEcpmInfo.getAdNetworkPlatformId()
                                    + "  AdNetworkRitId:" + adEcpmInfo.getAdNetworkRitId()
                                    + "  ReqBiddingType:" + adEcpmInfo.getReqBiddingType()
                                    + "  PreEcpm:" + adEcpmInfo.getPreEcpm()
                                    + "  LevelTag:" + adEcpmInfo.getLevelTag()
                                    + "  ErrorMsg:" + adEcpmInfo.getErrorMsg());
                        }
                    }
                    //获取实时填充/缓存池中价格最优的代码位信息
                    GMAdEcpmInfo bestEcpm = mTTSplashAd.getBestEcpm();
                    if (bestEcpm != null) {
                        Log.e(TAG, "***实时填充/缓存池中价格最优的代码位信息*** " +
                                "AdNetworkPlatformId" + bestEcpm.getAdNetworkPlatformId()
                                + "  AdNetworkRitId:" + bestEcpm.getAdNetworkRitId()
                                + "  ReqBiddingType:" + bestEcpm.getReqBiddingType()
                                + "  PreEcpm:" + bestEcpm.getPreEcpm()
                                + "  LevelTag:" + bestEcpm.getLevelTag()
                                + "  ErrorMsg:" + bestEcpm.getErrorMsg());
                    }
                    List<GMAdEcpmInfo> cacheList = mTTSplashAd.getCacheList();
                    if (cacheList != null) {
                        for (GMAdEcpmInfo cacheEcpm : cacheList) {
                            //获取缓存池中的全部代码位信息
                            Log.e(TAG, "***缓存池的全部信息*** " +
                                    "AdNetworkPlatformId" + cacheEcpm.getAdNetworkPlatformId()
                                    + "  AdNetworkRitId:" + cacheEcpm.getAdNetworkRitId()
                                    + "  ReqBiddingType:" + cacheEcpm.getReqBiddingType()
                                    + "  PreEcpm:" + cacheEcpm.getPreEcpm()
                                    + "  LevelTag:" + cacheEcpm.getLevelTag()
                                    + "  ErrorMsg:" + cacheEcpm.getErrorMsg());
                        }
                    }
                    //load成功后，使用`showAd(ViewGroup adContainer)`进行开屏广告展示
                    mTTSplashAd.showAd(mSplashContainer);

                    // Decided from the ad that was just shown; comparing its platform id with 6
                    // feeds the waiting logic in onAdDismiss and onResume.
                    isBaiduSplashAd = mTTSplashAd.getAdNetworkPlatformId() == 6;
                    Log.e(TAG, "adNetworkPlatformId: " + mTTSplashAd.getAdNetworkPlatformId()
                            + "   adNetworkRitId：" + mTTSplashAd.getAdNetworkRitId()
                            + "   preEcpm: " + mTTSplashAd.getPreEcpm());
                    if (mTTSplashAd != null) {
                        Log.d(TAG, "ad load infos: " +  mTTSplashAd.getAdLoadInfoList());
                    }
                }
                Log.e(TAG, "load splash ad success ");
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                //开屏广告加载失败
                Log.d(TAG, adError.message);
                mHasLoaded = true;
                Log.e(TAG, "load splash ad error : " + adError.code + ", " + adError.message);
                if (mTTSplashAd != null) {
                    Log.d(TAG, "ad load infos: " +  mTTSplashAd.getAdLoadInfoList());
                }

                // A failed load goes straight to the main activity with no retry, unlike a failed
                // show, which reloads.
                goToMainActivity();
            }

            @Override
            public void onAdLoadTimeout() {
                //开屏广告加载超时
                goToMainActivity();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the latest splash ad when the activity goes away, including after
        // goToMainActivity finishes it.
        if (mTTSplashAd != null) {
            mTTSplashAd.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        onPaused = true;
    }

    @Override
    protected void onResume() {
        // Navigation runs before super.onResume. A prior stop forces it; otherwise only the case
        // of a platform-6 ad that was clicked while the activity paused does.
        if (mForceGoMain) {
            goToMainActivity();
        } else if (isBaiduSplashAd && onPaused && baiduSplashAdClicked) {
            goToMainActivity();
        }
        
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop makes the next resume leave for the main activity, whatever the ad's state.
        mForceGoMain = true;
    }
}
