package org.cocos2dx.javascript.admediator.gdtsdk;

import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.admediator.AdMediatorWrapper;

/**
 * GDT interstitial: each showAd loads a new ad and shows it as soon as it arrives. Its close or
 * failure reaches JS through AdMediatorWrapper.
 */
public class MyGdtInterstitial implements UnifiedInterstitialADListener {
    private static final String TAG = "MyGdtInterstitial";

    public static String gdt_InterstitialPosID = "YOUR_GDT_INTERSTITIAL_POS_ID";

    private AppActivity appActivity;

    private UnifiedInterstitialAD interstitialAD;

    public MyGdtInterstitial(AppActivity app) {
        appActivity = app;
    }

    public void showAd() {
        Log.d(TAG, "showAd");
        // A repeat call replaces the previous ad object.
        if (interstitialAD != null) {
            interstitialAD.destroy();
        }
        interstitialAD = new UnifiedInterstitialAD(appActivity, gdt_InterstitialPosID, this);
        interstitialAD.loadAD();
    }

    /**
     * Closing a showing ad reports onInterstitialAdClosed through onADClosed.
     */
    public void hideAd() {
        Log.d(TAG, "hideAd");
        if (interstitialAD != null) {
            interstitialAD.close();
        }
    }

    @Override
    public void onADReceive() {
        Log.d(TAG, "onADReceive");
        interstitialAD.show();
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.d(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
        AdMediatorWrapper.onInterstitialAdError();
    }

    @Override
    public void onADOpened() {
        Log.d(TAG, "onADOpened");
    }

    @Override
    public void onADClosed() {
        Log.d(TAG, "onADClosed");
        AdMediatorWrapper.onInterstitialAdClosed();
    }
}
