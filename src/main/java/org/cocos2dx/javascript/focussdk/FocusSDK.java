/*
 * Keeps one lazily created instance that owns a FlurrySDK object and routes analytics events,
 * window focus changes and notification requests. onCreate must run before any Flurry call,
 * because it creates the FlurrySDK object; until then createFlurry, logEvent and logEventWithParam
 * only log an error and return. Focus changes are posted to the GL thread and passed on as the
 * strings "true" or "false". Both notification methods copy the caller's NotifyObject into a new
 * one with an absolute start time, the app's activity class and its icon, then hand that copy to
 * NotificationUtil.
 */
package org.cocos2dx.javascript.focussdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.shikudo.focusrpg.google.R;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.focussdk.flurry.FlurrySDK;
import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.cocos2dx.javascript.focussdk.notification.NotifyObject;
import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper;
import org.cocos2dx.lib.Cocos2dxHelper;

public class FocusSDK {
    private final static String TAG = "FocusSDK";
    /**
     * Set by onCreate and null until then; the null checks below test only this, not whether
     * createFlurry has run.
     */
    private FlurrySDK flurrySDK;

    private static FocusSDK instance = null;

    public static FocusSDK getInstance() {
        if (instance == null) {
            instance = new FocusSDK();
        }
        return instance;
    }

    public void onCreate(AppActivity appActivity) {
        flurrySDK = new FlurrySDK();
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged");
        if (hasFocus) {
            // The callback is queued with runOnGLThread so InfoToJs runs on the engine's GL thread
            // rather than on the UI thread that delivers focus events.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    QueryUsageWrapper.InfoToJs("onWindowFocusChanged", "true");
                }
            });
        } else {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    QueryUsageWrapper.InfoToJs("onWindowFocusChanged", "false");
                }
            });
        }
    }

    public void createFlurry(String key, boolean isDebug, Context context) {
        if (flurrySDK == null) {
            Log.e(TAG, "Flurry SDK没有初始化");
            return;
        }

        // The application context is cast to Application, so the given Context must belong to a
        // regular Android app or the cast throws ClassCastException.
        flurrySDK.init(isDebug, true, Log.VERBOSE, key, (Application) context.getApplicationContext());
        flurrySDK.onCreate();
    }

    public void logEvent(String name) {
        if (flurrySDK == null) {
            Log.e(TAG, "Flurry SDK没有初始化，请先调用createFlurry接口");
            return;
        }

        flurrySDK.logEvent(name);
    }

    public void logEventWithParam(String name, String params) {
        if (flurrySDK == null) {
            Log.e(TAG, "Flurry SDK没有初始化，请先调用createFlurry接口");
            return;
        }

        // params must be a JSON object string; Gson parses it into a HashMap whose entries become
        // the event parameters.
        Map<String, String> map = new Gson().fromJson(params, HashMap.class);
        flurrySDK.logEventWithParams(name, map);
    }

    public void pushNotification(NotifyObject msg, Context context) {
        long now = System.currentTimeMillis();
        NotifyObject myMsg = new NotifyObject();
        myMsg.type = msg.type;
        myMsg.title = msg.title;
        myMsg.subText = msg.subText;
        myMsg.content = msg.content;
        // delaySeconds is relative to the current time: for example, 60 gives firstTime = now +
        // 60000 ms.
        myMsg.firstTime = now + msg.delaySeconds * 1000;
        // The copy always opens AppActivity and has an empty param and the status icon resource,
        // whatever the caller sent for these.
        myMsg.activityClass = AppActivity.class;
        myMsg.param = "";
        myMsg.icon = R.drawable.ic_stat_name;
        myMsg.remindType = msg.remindType;
        myMsg.offNotify = msg.offNotify;

        Log.d(TAG, "pushNotification contentDesc = " + msg.content);
        NotificationUtil.notifyByAlarm(context, myMsg);
    }

    /**
     * Shows the notification through initNotify instead of scheduling an alarm. Unlike
     * pushNotification, offNotify is not copied.
     */
    public void pushNotificationImmediately(NotifyObject msg, Context context) {
        long now = System.currentTimeMillis();
        NotifyObject myMsg = new NotifyObject();
        myMsg.type = msg.type;
        myMsg.title = msg.title;
        myMsg.subText = msg.subText;
        myMsg.content = msg.content;
        // firstTime is filled in the same way here, even though initNotify receives the object
        // instead of an alarm.
        myMsg.firstTime = now + msg.delaySeconds * 1000;
        myMsg.activityClass = AppActivity.class;
        myMsg.param = "";
        myMsg.icon = R.drawable.ic_stat_name;
        myMsg.remindType = msg.remindType;

        Log.d(TAG, "pushNormalNotification contentDesc = " + msg.content);
        NotificationUtil.initNotify(context, myMsg);
    }
}
