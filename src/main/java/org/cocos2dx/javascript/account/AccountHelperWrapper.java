/*
 * Static entry points that forward account calls to the single AccountHelper instance and send
 * sign-in outcomes back to JavaScript. Outcomes are delivered by evaluating a call to
 * cc.AndroidNativeCallBack.InfoToJs on the GL thread. init must run first because it sets up
 * AccountHelper, and it also starts a silent Google Play sign-in right away.
 */
package org.cocos2dx.javascript.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.apache.commons.text.StringEscapeUtils;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AccountHelperWrapper {
    private static final String TAG = "AccountHelperWrapper";

    /**
     * The request code of AccountHelper's sign-in Intent.
     */
    public static final int RequestCode = 2000;
    public final static String Account_GooglePlay = "googlePlay";

    public static void InfoToJs(final String funcName, final String value) {
        // The value is escaped with escapeJava so that quotes and backslashes stay inside the JS
        // string literal; funcName is inserted as is. The leading "cc.AndroidNativeCallBack &&"
        // makes the call do nothing if that object is not defined.
        String jsCallStr = "cc.AndroidNativeCallBack && cc.AndroidNativeCallBack.InfoToJs(\"" + funcName + "\",\"" + StringEscapeUtils.escapeJava(value) + "\")";
        Log.d(TAG, "InfoToJs js = " + jsCallStr);
        Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
    }

    public static void init(Activity act) {
        AccountHelper.getInstance().init(act, act);
        signInSilentlyByGooglePlay();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on, whatever its request or result code.
        AccountHelper.getInstance().dealActivityResultByGooglePlay(data);
    }

    public static void signInSilentlyByGooglePlay() {
        AccountHelper.getInstance().signInSilentlyByGooglePlay();
    }

    public static void signInIntentByGooglePlay() {
        AccountHelper.getInstance().signInIntentByGooglePlay();
    }

    public static void bindAccount(String account) {
        // Only the Google Play type is handled; any other string does nothing.
        if (account.equals(Account_GooglePlay)) {
            AccountHelper.getInstance().signInIntentByGooglePlay();
        }
    }

    public static void unbindAccount(String account) {
        if (account.equals(Account_GooglePlay)) {
            AccountHelper.getInstance().signOutByGooglePlay();
        }
    }

    public static void signOutByGooglePlay() {
        AccountHelper.getInstance().signOutByGooglePlay();
    }

    public static void toConnectAccount(final String accountId, final String accountType) {
        Log.d(TAG, "to connect account");
        // The JS call is posted to the GL thread, where the bridge evaluates scripts. For example,
        // toConnectAccount("", "") delivers ";" to onThirdAccountLogin.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                InfoToJs("onThirdAccountLogin", accountId + ";" + accountType);
            }
        });
    }
}
