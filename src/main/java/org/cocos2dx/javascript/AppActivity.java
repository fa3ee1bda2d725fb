/*
 * Sets up the game's native side at launch. After the engine's own onCreate, it initializes the
 * wrappers in a fixed order and then asks the ad mediator for a splash. Each later lifecycle
 * callback runs the superclass first and then goes to FocusSDKWrapper. Activity results go to
 * AccountHelperWrapper only when the request code matches, while FocusSDKWrapper receives every
 * result.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.javascript.account.AccountHelperWrapper;
import org.cocos2dx.javascript.admediator.AdMediatorWrapper;
import org.cocos2dx.javascript.focussdk.FocusSDKWrapper;
import org.cocos2dx.javascript.mytaptapsdk.MyTaptapSdkWrapper;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.cocos2dx.javascript.wechat.WeChatSDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The start: the engine's activity, which sets up every wrapper the game's JS calls and hands its
 * lifecycle on to them.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The engine's setup runs before any wrapper is handed this activity or its mFrameLayout.
        super.onCreate(savedInstanceState);
        UtilsWrapper.init(this);
        FocusSDKWrapper.init(this);
        AccountHelperWrapper.init(this);
        AdMediatorWrapper.init(this, mFrameLayout);
        WeChatSDKWrapper.init(this);
        MyTaptapSdkWrapper.init(this);
        // The splash is requested only after every wrapper, AdMediatorWrapper included, has been
        // initialized.
        AdMediatorWrapper.showSplashAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FocusSDKWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FocusSDKWrapper.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FocusSDKWrapper.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FocusSDKWrapper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FocusSDKWrapper.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FocusSDKWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the account sign-in request is routed to AccountHelperWrapper; FocusSDKWrapper
        // below still receives that result as well.
        if (requestCode == AccountHelperWrapper.RequestCode) {
            AccountHelperWrapper.onActivityResult(requestCode, resultCode, data);
        }
        FocusSDKWrapper.onActivityResult(requestCode, resultCode, data);
    }
}
