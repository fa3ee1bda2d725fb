/*
 * Launches MyGroMoreSplashActivity to play the splash ad, passing the splash unit id in the intent
 * and notifying AdMediatorWrapper through onSplashOnHide before the activity starts.
 */
package org.cocos2dx.javascript.admediator.gromore;

import android.content.Intent;
import android.util.Log;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.admediator.AdMediatorWrapper;
import org.cocos2dx.javascript.admediator.GroMoreSdk;

public class MyGroMoreSplash {
    private static final String TAG = "MyGroMoreSplash";

    private AppActivity appActivity;

    public MyGroMoreSplash(AppActivity _appActivity) {
        appActivity = _appActivity;
    }

    public void configureAndShowAd() {
        showAd();
    }

    public void showAd() {
        Log.d(TAG, "showAd");

        // The wrapper is notified before the launch, not when the splash ends.
        AdMediatorWrapper.onSplashOnHide();

        Intent intent = new Intent(appActivity, MyGroMoreSplashActivity.class);
        intent.putExtra(GroMoreSdk.mSplashAdUnitId, GroMoreSdk.mSplashAdUnitId);
        appActivity.startActivity(intent);
    }
}
