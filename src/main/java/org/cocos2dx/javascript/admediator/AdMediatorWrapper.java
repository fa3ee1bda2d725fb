/*
 * Static bridge between the game's JavaScript and AdMediator. Calls from JavaScript are forwarded
 * to the single AdMediator instance. Ad events from the networks go back out as named InfoToJs
 * calls through UtilsWrapper on the GL thread. init stores the activity and frame layout that
 * later splash and preference calls read, and it creates the network objects, so it must run
 * before any other call.
 */
package org.cocos2dx.javascript.admediator;

import android.util.Log;
import android.widget.FrameLayout;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AdMediatorWrapper {

    private static final String TAG = "AdMediatorWrapper";

    /**
     * The GDT ids are passed to GDTSDK in AdMediator.configureSdk and AdMediator.initAllAd. The
     * OPEN ids are not passed on: GroMoreSdk holds its own ids.
     */
    public static String open_AppId = "YOUR_OPEN_APP_ID";
    public static String open_CodeId = "YOUR_OPEN_CODE_ID";
    public static String gdt_AppId = "YOUR_GDT_APP_ID";
    public static String gdt_PosID = "YOUR_GDT_POS_ID";

    /**
     * These flags are matched with equals against the entries of semicolon-separated priority
     * strings such as "tencent;byteDance"; any other entry is ignored.
     */
    public final static String GDT_FLAG = "tencent";
    public final static String OPEN_FLAG = "byteDance";

    /**
     * Set by init; showSplashAd and AdMediator's preference methods read them.
     */
    public static AppActivity app;
    public static FrameLayout mFrameLayout;

    public static void init(AppActivity act,FrameLayout fl) {
        mFrameLayout = fl;
        app = act;
        AdMediator.getInstance().configureSdk(act,fl);
    }

    //	  广告配置
    public static void initAllAd(String priorityCNStr) {
        Log.d(TAG,"initAllAd priorityCNStr = "+priorityCNStr);
        AdMediator.getInstance().initAllAd(priorityCNStr);
    }

    public static void showRewardAd() {
        Log.d(TAG, "showRewardAd");
        AdMediator.getInstance().showRewardAd();
    }

    public static boolean hasRewardVideoLoaded() {
        return AdMediator.getInstance().hasRewardVideoLoaded();
    }

    /**
     * Each event below is posted to the GL thread with an empty value, and the names are what the
     * JS side listens for. GDTSDK raises this one only once the video is cached, not when the ad
     * first loads.
     */
    public static void onADLoad() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                UtilsWrapper.InfoToJs("onRewardedVideoLoaded","");
            }
        });
    }

    public static void onADShow() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                UtilsWrapper.InfoToJs("onRewardedVideoShown","");
            }
        });
    }

    public static void onADFinished() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                UtilsWrapper.InfoToJs("onRewardedVideoFinished","");
            }
        });
    }

    public static void onADClosed() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                UtilsWrapper.InfoToJs("onRewardedVideoClosed","");
            }
        });
    }

    public static void onReward() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                UtilsWrapper.InfoToJs("onRewarded","");
            }
        });
    }

    /**
     * Raised both for network errors and when a reward ad is asked to show but cannot play.
     */
    public static void onVideoAdError() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                UtilsWrapper.InfoToJs("onVideoAdError","");
            }
        });
    }

    public static void onInterstitialAdClosed() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                UtilsWrapper.InfoToJs("onInterstitialAdClosed","");
            }
        });
    }

    public static void onInterstitialAdError() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                UtilsWrapper.InfoToJs("onInterstitialAdError","");
            }
        });
    }

    public static void onSplashOnHide() {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                UtilsWrapper.InfoToJs("onSplashOnHide","");
            }
        });
    }

    public static void showBannerAd() {
        AdMediator.getInstance().showBannerAd();
    }

    public static void hideBannerAd() {
        AdMediator.getInstance().hideBannerAd();
    }

    public static void showInterstitialAd() {
        AdMediator.getInstance().showInterstitialAd();
    }

    public static void hideInterstitialAd() {
        AdMediator.getInstance().hideInterstitialAd();
    }

    public static void showSplashAd() {
        // Uses the frame layout and activity that init stored.
        AdMediator.getInstance().showSplashAd(mFrameLayout,app);
    }

    public static void saveSplashAdLocal(String priorityStr) {
        AdMediator.getInstance().saveSplashAdLocal(priorityStr);
    }

    public static void removeSplashAdLocal() {
        AdMediator.getInstance().removeSplashAdLocal();
    }
}
