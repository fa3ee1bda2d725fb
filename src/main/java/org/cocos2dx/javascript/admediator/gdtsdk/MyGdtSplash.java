/*
 * configureAndShowAd runs on the UI thread. It adds a full-size container to the given frame
 * layout and has a SplashAD fetch an ad and show it there. The SDK reports back through this
 * listener, and either a dismissal or a no-ad callback removes that container. The frame layout is
 * kept in a field for removeSplash, so configureAndShowAd must run before either callback. A
 * second call replaces the stored container and ad, so only the newest container can be removed
 * afterwards.
 */
package org.cocos2dx.javascript.admediator.gdtsdk;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;

/**
 * GDT splash shown over the game in its own container, which is removed from the game's frame
 * layout when the splash ends or has no ad.
 */
public class MyGdtSplash implements SplashADListener {
    private static final String TAG = "MyGdtSplash";

    /**
     * Public and static, so it can be changed before an instance exists; it is read only when
     * configureAndShowAd builds the SplashAD.
     */
    public static String gdt_SplashPosID = "YOUR_GDT_SPLASH_POS_ID";

    /**
     * Load timeout handed to the SDK, in milliseconds.
     */
    private static final int FETCH_DELAY = 3000;

    private AppActivity appActivity;
    private FrameLayout mFrameLayout;
    private FrameLayout splashContainer;

    private SplashAD splashAD;

    public MyGdtSplash(AppActivity app) {
        appActivity = app;
    }

    public void configureAndShowAd(final FrameLayout frameLayout) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Kept because removeSplash needs the same layout later, from the SDK callbacks.
                mFrameLayout = frameLayout;
                splashContainer = new FrameLayout(appActivity);
                // MATCH_PARENT in both directions, so the container covers the whole game view
                // while the splash is up.
                mFrameLayout.addView(splashContainer, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                splashAD = new SplashAD(appActivity, gdt_SplashPosID, MyGdtSplash.this, FETCH_DELAY);
                splashAD.fetchAndShowIn(splashContainer);
            }
        });
    }

    private void removeSplash() {
        // Removes only the most recently created container.
        mFrameLayout.removeView(splashContainer);
    }

    @Override
    public void onADPresent() {
        Log.d(TAG, "onADPresent");
    }

    @Override
    public void onADDismissed() {
        Log.d(TAG, "onADDismissed");
        removeSplash();
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.d(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
        removeSplash();
    }
}
