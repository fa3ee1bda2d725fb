/*
 * setAlarmTimer builds an intent for AlarmReceiver with the given action and params as extras. It
 * wraps that intent in a broadcast PendingIntent and schedules it as an RTC_WAKEUP alarm.
 * cancelAlarmTimer rebuilds the same intent without extras and cancels the matching PendingIntent.
 * Extras take no part in PendingIntent matching, which is why cancel can leave them out.
 */
package org.cocos2dx.javascript.focussdk.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

/**
 * Alarms that broadcast action to AlarmReceiver. The request code is the id, so an alarm is found
 * again by its action and id alone.
 */
public class AlarmTimerUtil {

    public static void setAlarmTimer(Context context, int id, long time, String action, Map<String, Serializable> params) {
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(action);
        // params must not be null; an empty map schedules an alarm with no extras.
        for (Map.Entry<String, Serializable> param : params.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        // FLAG_UPDATE_CURRENT means a repeat call with the same action and id reuses the
        // PendingIntent and takes the new extras. AlarmManager.set then replaces the earlier
        // alarm, so there is at most one alarm per action and id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // time is wall-clock milliseconds since the epoch, and the alarm wakes the device when it
        // fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    public static void cancelAlarmTimer(Context context, String action, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
