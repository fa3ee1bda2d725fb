/*
 * Exposes static entry points that forward the activity's lifecycle, Flurry analytics,
 * notification and usage-query calls to FocusSDK, NotificationUtil and QueryUsageWrapper. init
 * must run first. It stores the activity in a static field that many later calls pass on as their
 * Context, creates the FocusSDK state, initializes QueryUsageWrapper and registers a
 * ScreenBroadcastReceiver for screen on, screen off and user present broadcasts. onDestroy undoes
 * that registration. Notification payloads arrive as JSON strings and are decoded with Gson into
 * NotifyObject before use. stringColdDownTime is a standalone helper that formats a count of
 * seconds as hours, minutes and seconds.
 */
package org.cocos2dx.javascript.focussdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.google.gson.Gson;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.cocos2dx.javascript.focussdk.notification.NotifyObject;
import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper;

public class FocusSDKWrapper {
    /**
     * Null until init runs, so every method that uses it depends on init having been called first.
     */
    private static AppActivity app;
    private static String TAG = "FocusSDKWrapper";

    private static ScreenBroadcastReceiver mScreenReceiver;

    public static void init(AppActivity context) {
        app = context;
        FocusSDK.getInstance().onCreate(context);
        QueryUsageWrapper.init(app);
        // The receiver instance is kept so that onDestroy can unregister the exact object
        // registered here.
        mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered at runtime on the activity. SCREEN_ON and SCREEN_OFF are delivered only to
        // receivers registered this way, not to receivers declared in the manifest.
        context.registerReceiver(mScreenReceiver, filter);
    }

    public static void onResume() {
        QueryUsageWrapper.onResume();
    }

    public static void onPause() {
        QueryUsageWrapper.onPause();
    }

    public static void onRestart() {
        QueryUsageWrapper.onRestart();
    }

    public static void onStop() {
        QueryUsageWrapper.onStop();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        FocusSDK.getInstance().onActivityResult(requestCode, resultCode, intent);
        QueryUsageWrapper.onActivityResult(requestCode, resultCode, intent);
    }

    public static void onDestroy() {
        FocusSDK.getInstance().onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered
        // on that context, so this expects exactly one earlier init.
        app.unregisterReceiver(mScreenReceiver);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        FocusSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    public static String getDeviceId() {
        // Reads ANDROID_ID through AppActivity.getContext() rather than through the stored
        // activity field.
        return Settings.Secure.getString(
                AppActivity.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }


    //flurry
    public static void createFlurry(String key, boolean isDebug) {
        // FocusSDK.createFlurry takes the application context from this activity. It only logs an
        // error unless FocusSDK.onCreate, which init calls, has already run.
        FocusSDK.getInstance().createFlurry(key, isDebug, app);
    }

    public static void logEvent(String name) {
        FocusSDK.getInstance().logEvent(name);
    }

    public static void logEventWithParam(String name, String params) {
        FocusSDK.getInstance().logEventWithParam(name, params);
    }


    //notify
    public static void pushNotification(String msgJson) {
        // Gson fills the NotifyObject fields whose names match JSON keys; any field missing from
        // the JSON keeps its default value.
        NotifyObject msg = new Gson().fromJson(msgJson, NotifyObject.class);
        FocusSDK.getInstance().pushNotification(msg, app);
    }

    public static void pushNotificationImmediately(String msgJson) {
        NotifyObject msg = new Gson().fromJson(msgJson, NotifyObject.class);
        FocusSDK.getInstance().pushNotificationImmediately(msg, app);
    }

    public static void clearAllNotification() {
        NotificationUtil.clearAllNotifyMsg(app);
    }

    public static void clearNotifyMsgAndAlarmById(int id) {
        NotificationUtil.clearNotifyMsgAndAlarmById(app, id);
    }

    public static void clearNotifyMsgById(int id) {
        NotificationUtil.clearNotifyMsgById(app, id);
    }

    public static void initHeadsUpNotifyParams(String title, String subText, String content, int notifyType, int delaySeconds) {
        // app.getClass() passes the runtime class of the stored activity as the target class.
        NotificationUtil.initHeadsUpNotifyParams(title, subText, content, notifyType, delaySeconds, app.getClass());
    }

    public static boolean checkHeadsUpAlarmSuccess() {
        return NotificationUtil.checkHeadsUpAlarmSuccess();
    }

    public static void notifyHeadsUpUseOtherApp(Context context) {
        // Uses the caller's context instead of the stored activity.
        NotificationUtil.notifyHeadsUpUseOtherApp(context);
    }

    public static void updateNotification(int id, String content) {
        NotificationUtil.updateNotification(id, content, app);
    }

    public static void pushCountDownNotification(String msgJson) {
        NotifyObject msg = new Gson().fromJson(msgJson, NotifyObject.class);
        // Unlike the other notification calls, this one passes no Context.
        NotificationUtil.pushCountDownNotification(msg);
    }

    //query usage
    public static void stopForeService() {
        QueryUsageWrapper.stopForeService();
    }

    public static void continueToQueryUsageStatsTimer(int delay) {
        QueryUsageWrapper.continueToQueryUsageStatsTimer(delay);
    }

    public static boolean isInForeGround() {
        return QueryUsageWrapper.isInForeGround();
    }

    public static boolean checkUsageStatsPermission() {
        return QueryUsageWrapper.checkUsageStatsPermission();
    }

    public static void applyUsageStatsPermission(int code) {
        QueryUsageWrapper.applyUsageStatsPermission(code);
    }

    public static boolean handleQueryUsageStats(int durations) {
        return QueryUsageWrapper.handleQueryUsageStats(durations);
    }

    public static boolean handleQueryUseWhiteList(int durations) {
        return QueryUsageWrapper.handleQueryUseWhiteList(durations);
    }

    public static void startQueryUsageStatsTimer() {
        QueryUsageWrapper.startQueryUsageStatsTimer();
    }

    public static void saveNativeWhiteList(String msg) {
        QueryUsageWrapper.saveNativeWhiteList(msg);
    }

    public static boolean isScreenOn() {
        return QueryUsageWrapper.isScreenOn();
    }

    /**
     * time is a count of seconds, and each field is padded to at least two digits. For example,
     * 3725 gives hour 1 ("01"), leaving 125 seconds, which gives minute 2 and second 5, so the
     * result is "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
     */
    public static String stringColdDownTime(long time) {
        String res = "";
        long rem = time;
        int hour = (int) (rem / 3600);
        if (hour < 10) {
            res = res + "0" + hour;
        } else {
            res = res + hour;
        }

        // Removing whole hours leaves rem within 0..3599 for non-negative time, so minute stays
        // below 60 and does not count the hours again.
        rem = rem - hour * 3600;
        int second = (int) (rem % 60);
        int minute = (int) (rem / 60);
        if (minute < 10) {
            res = res + ":0" + minute;
        } else {
            res = res + ":" + minute;
        }

        if (second < 10) {
            res = res + ":0" + second;
        } else {
            res = res + ":" + second;
        }

        return res;
    }
}
