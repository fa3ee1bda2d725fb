/*
 * Chooses between two ad networks for reward, banner, interstitial and splash ads: GDT (flag
 * "tencent") and GroMore (flag "byteDance"). configureSdk must run first because it creates both
 * network objects. initAllAd then fills the priority list that the show methods read. A reward ad
 * goes to the first network in that list if it has a video ready, and otherwise to the other
 * network. Banners and interstitials use the first recognized entry and remember it, so the
 * matching hide call reaches the same network. The splash order comes from SharedPreferences
 * instead, kept by saveSplashAdLocal and removeSplashAdLocal.
 */
package org.cocos2dx.javascript.admediator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.FrameLayout;

import org.cocos2dx.javascript.AppActivity;

public class AdMediator {

    private static final String TAG = "AdMediator";

    private static AdMediator instance;
    /**
     * Static network objects, created by configureSdk and used by every show and hide method.
     */
    private static GroMoreSdk opensdk;
    private static GDTSDK gdtSdk;

    /**
     * Null until the matching show method picks a network, so each hide call must follow a show
     * call that found one.
     */
    private String currentBannerType;
    private String currentInterstitialType;

    private static final String PREFERENCE_FILE_KEY = "com.shikudo.focusrpg.shared_preferences";
    private SharedPreferences mSharedPreferences;

    /**
     * Null until initAllAd runs. showBannerAd and showInterstitialAd loop over it without a null
     * check.
     */
    private String[] priorityCNList;

    public static AdMediator getInstance() {
        if (instance == null) {
            instance = new AdMediator();
        }
        return instance;
    }

    public void configureSdk(AppActivity app, FrameLayout mFrameLayout) {
        gdtSdk = new GDTSDK(app);
        opensdk = new GroMoreSdk(app);
        opensdk.configureSdk();
        gdtSdk.configureSdk(AdMediatorWrapper.gdt_AppId, mFrameLayout);
    }
//	  广告配置
    public void initAllAd(String priorityCNStr) {
        // the priority order is fixed here; the passed-in value is not used
        priorityCNStr = "tencent;byteDance";
        Log.d(TAG,"initAllAd priorityCNStr = "+priorityCNStr);
        if (priorityCNStr.length() > 0) {
            // The fixed string gives ["tencent", "byteDance"], so GDT is initialised first and
            // GroMore second.
            priorityCNList = priorityCNStr.split(";");
        }
        if (priorityCNList == null) {
            return;
        }
        for(int i=0;i< priorityCNList.length; i++) {
            String str = priorityCNList[i];
            if (str.equals(AdMediatorWrapper.OPEN_FLAG)) {
                opensdk.initAllAd();
            }else if (str.equals(AdMediatorWrapper.GDT_FLAG)){
                gdtSdk.initAllAd(AdMediatorWrapper.gdt_PosID);
            }
        }
    }

    public void showRewardAd() {
        Log.d(TAG, "showRewardAd");
        // Both readiness flags are read up front so that the fallback branches below can use them.
        boolean gdt_flag = gdtSdk.hasRewardVideoLoaded();
        boolean open_flag = opensdk.hasRewardVideoLoaded();
        // With no priority list, GroMore is preferred when ready. Otherwise GDT is asked, and
        // GDT's showAd reports onVideoAdError if it has nothing loaded.
        if (priorityCNList == null || priorityCNList.length <= 0) {
            if (open_flag) {
                opensdk.showRewardAd();
            }else {
                gdtSdk.showAd();
            }
            return;
        }
        // Only the first entry decides. The fallback network is shown without checking its own
        // flag. Example: with ["tencent", "byteDance"], GDT not ready and GroMore ready, GroMore
        // shows. An unrecognized first entry shows nothing.
        switch (priorityCNList[0]) {
            case AdMediatorWrapper.GDT_FLAG:
                if (gdt_flag) {
                    gdtSdk.showAd();
                }else {
                    opensdk.showRewardAd();
                }
                break;
            case AdMediatorWrapper.OPEN_FLAG:
                if (open_flag) {
                    opensdk.showRewardAd();
                }else {
                    gdtSdk.showAd();
                }
                break;
            default:
                break;
        }
    }

    public boolean hasRewardVideoLoaded() {
        return gdtSdk.hasRewardVideoLoaded()||opensdk.hasRewardVideoLoaded();
    }

    public void showBannerAd() {
        // Only the first recognized network is tried; the loop stops there even if that network
        // has no banner to show.
        for(int i=0;i< priorityCNList.length; i++) {
            String str = priorityCNList[i];
            if (str.equals(AdMediatorWrapper.OPEN_FLAG)) {
                currentBannerType = AdMediatorWrapper.OPEN_FLAG;
                opensdk.showBannerAd();
                break;
            }else if (str.equals(AdMediatorWrapper.GDT_FLAG)){
                currentBannerType = AdMediatorWrapper.GDT_FLAG;
                gdtSdk.showBannerAd();
                break;
            }
        }
    }

    public void hideBannerAd() {
        if (currentBannerType.equals(AdMediatorWrapper.OPEN_FLAG)) {
            opensdk.hideBannerAd();
        }else if (currentBannerType.equals(AdMediatorWrapper.GDT_FLAG)){
            gdtSdk.hideBannerAd();
        }
    }

    public void showInterstitialAd() {
        for(int i=0;i< priorityCNList.length; i++) {
            String str = priorityCNList[i];
            if (str.equals(AdMediatorWrapper.OPEN_FLAG)) {
                currentInterstitialType = AdMediatorWrapper.OPEN_FLAG;
                opensdk.showInterstitialAd();
                break;
            }else if (str.equals(AdMediatorWrapper.GDT_FLAG)){
                currentInterstitialType = AdMediatorWrapper.GDT_FLAG;
                gdtSdk.showInterstitialAd();
                break;
            }
        }
    }

    public void hideInterstitialAd() {
        if (currentInterstitialType.equals(AdMediatorWrapper.OPEN_FLAG)) {
            opensdk.hideInterstitialAd();
        }else if (currentInterstitialType.equals(AdMediatorWrapper.GDT_FLAG)){
            gdtSdk.hideInterstitialAd();
        }
    }

    public void showSplashAd(FrameLayout mFrameLayout,Activity mAct) {
        // An order that has never been saved reads as "no", which means no splash is shown.
        mSharedPreferences = mAct.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        String priorityStr = mSharedPreferences.getString("priorityStr","no");
        Log.d(TAG,"showSplashAd priorityStr = "+priorityStr);
        if (priorityStr.equals("no")) {
            return;
        }
        // Example: "byteDance;tencent" shows the GroMore splash, and GDT is not tried.
        String[] splashCNList = priorityStr.split(";");
        for (int i=0;i< splashCNList.length;i++) {
            String str = splashCNList[i];
            if (str.equals(AdMediatorWrapper.OPEN_FLAG)) {
                opensdk.showSplash();
                break;
            }else if (str.equals(AdMediatorWrapper.GDT_FLAG)){
                gdtSdk.showSplash(mFrameLayout);
                break;
            }
        }
    }

    public void saveSplashAdLocal(String priorityStr) {
        // Uses the activity stored by AdMediatorWrapper.init, so that must have run before this
        // call.
        mSharedPreferences = AdMediatorWrapper.app.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("priorityStr", priorityStr);
        // commit writes synchronously, so the order is stored before this method returns and
        // showSplashAd can read it on a later launch.
        editor.commit();
    }

    public void removeSplashAdLocal() {
        mSharedPreferences = AdMediatorWrapper.app.getSharedPreferences(PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("priorityStr");
        editor.commit();
    }
}
