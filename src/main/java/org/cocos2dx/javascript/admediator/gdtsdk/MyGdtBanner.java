package org.cocos2dx.javascript.admediator.gdtsdk;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;

/**
 * GDT banner shown at the bottom of the game's frame layout.
 */
public class MyGdtBanner implements UnifiedBannerADListener {
    private static final String TAG = "MyGdtBanner";

    public static String gdt_BannerPosID = "YOUR_GDT_BANNER_POS_ID";

    private AppActivity appActivity;
    private FrameLayout mFrameLayout;

    private UnifiedBannerView bannerView;

    public MyGdtBanner(AppActivity app, FrameLayout frameLayout) {
        appActivity = app;
        mFrameLayout = frameLayout;
    }

    /**
     * JS calls this from the GL thread, so the view work runs on the UI thread. A repeat call
     * replaces the banner that is showing.
     */
    public void showAd() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeBanner();
                bannerView = new UnifiedBannerView(appActivity, gdt_BannerPosID, MyGdtBanner.this);
                mFrameLayout.addView(bannerView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                bannerView.loadAD();
            }
        });
    }

    public void hideAd() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeBanner();
            }
        });
    }

    private void removeBanner() {
        if (bannerView != null) {
            mFrameLayout.removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void onADReceive() {
        Log.d(TAG, "onADReceive");
    }

    @Override
    public void onNoAD(AdError adError) {
        // The empty banner stays in place until hideAd.
        Log.d(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }
}
