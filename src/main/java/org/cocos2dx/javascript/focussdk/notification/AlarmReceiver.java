/*
 * Reads the string extra under "KEY_NOTIFY", builds a NotifyObject from it, and hands that to
 * NotificationUtil to post.
 */
package org.cocos2dx.javascript.focussdk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the "TIMER_ACTION" alarms that notifyByAlarm sets and posts the notification they carry.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception from parsing or posting is logged and dropped, so the broadcast still ends
        // normally.
        try {
            NotifyObject notifyObject = NotifyObject.from(intent.getStringExtra("KEY_NOTIFY"));
            NotificationUtil.notifyByAlarmByReceiver(context, notifyObject);
        } catch (Exception e) {
            Log.e(TAG, "onReceive error = " + e);
        }
    }
}
