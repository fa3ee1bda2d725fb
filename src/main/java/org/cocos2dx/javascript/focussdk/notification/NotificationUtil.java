/*
 * Schedules, shows, updates and cancels the game's status-bar notifications. Each one is keyed by
 * its type number, which also serves as notification id, alarm request code, PendingIntent request
 * code and registry key. notifyByAlarm hands serialized objects to AlarmTimerUtil for later
 * delivery, while initNotify, notifyByAlarmByReceiver and updateNotification show an object at
 * once; all of these register or reuse the object and end in notifyMsg, which builds a per-type
 * notification for three API ranges. A maximum id kept in shared preferences lets
 * clearAllNotifyMsg cancel alarms even after the in-memory registry is lost. A separate heads-up
 * path shares static fields: initHeadsUpNotifyParams fills the object once,
 * notifyHeadsUpUseOtherApp posts it and stamps the time, and checkHeadsUpAlarmSuccess reads and
 * resets that stamp.
 */
package org.cocos2dx.javascript.focussdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.shikudo.focusrpg.google.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.focussdk.FocusSDKWrapper;
import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageService;
import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * All members are static, so the registry, the heads-up state and the media player are shared by
 * every caller in the process.
 */
public class  NotificationUtil {
    /**
     * Type ids, used directly as notification ids; notifyMsg only builds a notification for the
     * ids named in its switches, so any other id posts nothing there.
     */
    public static final int TRAINING_HIDE_TIPS_ID            = 1;
    public static final int TRAINING_START_TIPS_ID          = 2;
    public static final int OFFLINEBONUS_FULL_TIPS_ID        = 3;
    public static final int TRAINING_SUCCESS_TIPS_ID         = 4;
    public static final int SHOP_REFRESH_TIPS_ID             = 5;
    public static final int FREE_CHEST_READY_TIPS_ID         = 6;
    public static final int PLANT_READY_TIPS_ID              = 7;

    /**
     * Used by the heads-up path; on API 26 and up notifyHeadsUpUseOtherApp posts nothing unless
     * the heads-up object has this type.
     */
    public static final int TRAINING_HEADSUP_TIPS_ID         = 110;  //训练弹出提醒，切换app仍旧有提醒

    /**
     * One shared player: playSound creates it when null, and its completion listener releases it
     * and sets it back to null, so the next sound starts from a new instance.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Overwritten by notifyMsg with the object's remind type each time a success notification is
     * built, just before the matching effect is played.
     */
    public static int remindType = 1;//1、 无提示   2、铃声提示   3、震动提示   4、铃声和震动提示

    public static final int RemindType_None = 1;
    public static final int RemindType_Ringtone = 2;
    public static final int RemindType_Vibrate = 3;
    public static final int RemindType_RAndV = 4;

    private static final String TAG = "NotificationUtil";

    /**
     * Latest object per type, created lazily by notifyByAlarm or initNotify and read by
     * updateNotification to re-post with new text. It lives only in memory, so it is empty after
     * the process restarts.
     */
    public static Map<Integer, NotifyObject> notifyObjectMap;
    /**
     * Filled once by initHeadsUpNotifyParams; nothing in this class clears it, so later calls to
     * that method keep the first values.
     */
    public static NotifyObject headsUpNotifyObject;
    /**
     * Millis when the heads-up was posted on API 26 and up, 0 when none is pending; while it is
     * non-zero, notifyHeadsUpUseOtherApp posts nothing on those versions.
     */
    public static long headsUpNotifyTime = 0;
    /**
     * Window, in whole seconds, within which checkHeadsUpAlarmSuccess still reports success.
     */
    public static final int HeadsUpReturnLimitSeconds = 20;

    /**
     * Registers the object under its type, sets alertId to that type, and schedules an alarm for
     * each positive time in times, or a single one at firstTime when times is empty. Every alarm
     * of one object uses the same request code, alertId.
     */
    public static void notifyByAlarm(Context mContext, NotifyObject notifyObject) {

        if (notifyObjectMap == null) {
            notifyObjectMap = new HashMap<>();
        }
        // Removing and then putting leaves the same result as put alone: the newest object
        // replaces any older one of that type.
        if (notifyObjectMap.containsKey(notifyObject.type)) {
            notifyObjectMap.remove(notifyObject.type);
        }
        notifyObjectMap.put(notifyObject.type, notifyObject);
        notifyObject.alertId = notifyObject.type;

        // Times that are zero or negative are skipped, so an object with no positive time
        // schedules nothing but is still registered and counted in the stored maximum.
        if (notifyObject.times.size() <= 0) {
            //仅有第一次提醒时间,使用notification的alarm逻辑
            if (notifyObject.firstTime > 0) {
                setAlertTimerNotify(notifyObject, notifyObject.firstTime, notifyObject.alertId,mContext);
            }
        } else {
            for (long millis : notifyObject.times) {
                if (millis > 0) {
                    setAlertTimerNotify(notifyObject, millis, notifyObject.alertId,mContext);
                }
            }
        }

        // Stores the largest id scheduled since the last clear. clearAllNotifyMsg cancels ids 1
        // through it; for example, types 5 and 6 store 6 and ids 1 to 6 are cancelled.
        SharedPreferences sp = mContext.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("KEY_MAX_ALARM_ID",Math.max(sp.getInt("KEY_MAX_ALARM_ID",0), notifyObject.type));
        // commit writes synchronously, so the new maximum is stored before the method returns.
        editor.commit();
    }

    /**
     * Registers the object exactly as notifyByAlarm does but shows it at once instead of
     * scheduling it; it also raises the stored maximum id that clearAllNotifyMsg cancels up to.
     */
    public static void initNotify(Context mContext, NotifyObject notifyObject) {
        if (notifyObjectMap == null) {
            notifyObjectMap = new HashMap<>();
        }
        if (notifyObjectMap.containsKey(notifyObject.type)) {
            notifyObjectMap.remove(notifyObject.type);
        }
        notifyObjectMap.put(notifyObject.type, notifyObject);
        notifyObject.alertId = notifyObject.type;

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The current time is always positive, so notifyMsg's time check passes on this call.
        notifyMsg(mContext,notifyObject,notifyObject.alertId,System.currentTimeMillis(),notificationManager);

        SharedPreferences sp = mContext.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("KEY_MAX_ALARM_ID",Math.max(sp.getInt("KEY_MAX_ALARM_ID",0), notifyObject.type));
        editor.commit();
    }

    /**
     * Puts the id and the object, serialized to an ISO-8859-1 string, into a parameter map for
     * AlarmTimerUtil under the TIMER_ACTION action; if serialization fails the error is logged and
     * no alarm is set.
     */
    private static void setAlertTimerNotify(NotifyObject notifyObject, Long time, int alertId,Context mContext) {
        try {
            Map<String, Serializable> param = new HashMap<>();
            param.put("KEY_NOTIFY_ID", alertId);
            param.put("KEY_NOTIFY", NotifyObject.to(notifyObject));
            AlarmTimerUtil.setAlarmTimer(mContext, alertId, time, "TIMER_ACTION", param);
        }catch (IOException e){
            Log.e(TAG,"setAlertTimerNotify error = "+e);
            e.printStackTrace();
        }
    }

    /**
     * Shows an object now under its stored alertId, without touching the registry or the stored
     * maximum; a null context or object is ignored.
     */
    public static void notifyByAlarmByReceiver(Context mContext, NotifyObject notifyObject){
        if(mContext == null || notifyObject == null){
            return;
        }
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMsg(mContext,notifyObject,notifyObject.alertId,System.currentTimeMillis(),notificationManager);
    }

    /**
     * Builds and posts one notification with id nId; its look depends on nId and the API level.
     * The start type is ongoing and not auto-cancelled, the reminder types are auto-cancelled with
     * sound, vibration and light, and the success type plays an in-app effect chosen by
     * remindType. When offNotify is true nothing is posted, though for the success type the effect
     * has already played by then.
     */
    private static void notifyMsg(Context mContext, NotifyObject notifyObject, int nId, long time, NotificationManager notificationManager) {
        Log.d(TAG,"notifyMsg = "+notifyObject);
        if (mContext == null || notifyObject == null) {
            return;
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Every caller in this class passes the current time, so this only stops non-positive
        // values.
        if (time <= 0) {
            return;
        }

        Notification notification = null;
        Intent intent = new Intent(mContext, notifyObject.activityClass);
        // The param extra is added only when the string is non-blank.
        if (notifyObject.param != null && notifyObject.param.trim().length() > 0) {
            intent.putExtra("param", notifyObject.param);
        }
        String contentDesc = notifyObject.content;

        // 通过Intent打开对应的Activity
        PendingIntent appIntent = PendingIntent.getActivity(mContext, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //判别API版本号<手机的API版本号，是否需要显示通知栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Log.d(TAG, "notifyMsg nid = "+nId);
                switch (nId){
                    case TRAINING_START_TIPS_ID:{
                    // Channel id is the prefix plus the type, e.g. nId 2 gives my_channel_02.
                    // Android updates only the name and description of a channel that already
                    // exists, so the settings here take effect when the channel is first created.
                    String id = "my_channel_0" + nId;
                    Notification.Builder builder = new Notification.Builder(mContext, id);

                        NotificationChannel notificationChannel = new NotificationChannel(id, "Focus", NotificationManager.IMPORTANCE_LOW);
                        notificationManager.createNotificationChannel(notificationChannel);
                        // The start type on this branch does not check offNotify, so it is posted
                        // whatever that flag holds.
                        builder.setAutoCancel(false)
                                .setContentIntent(appIntent)
                                .setContentTitle(notifyObject.title)
                                .setContentText(notifyObject.content)
                                .setOngoing(true)
                                .setSmallIcon(notifyObject.icon)
                                .setWhen(System.currentTimeMillis());
                        if (notifyObject.subText != null && notifyObject.subText.trim().length() > 0) {
                            builder.setSubText(notifyObject.subText);
                        }
                        notification = builder.build();
                    }
                    break;

                    case SHOP_REFRESH_TIPS_ID:
                    case FREE_CHEST_READY_TIPS_ID:
                    case PLANT_READY_TIPS_ID:
                    case OFFLINEBONUS_FULL_TIPS_ID:
                    case TRAINING_HIDE_TIPS_ID:{
                        String id = "my_channel_0"+nId;
                        Notification.Builder builder = new Notification.Builder(mContext, id);

                        NotificationChannel notificationChannel = new NotificationChannel(id, "Notice", NotificationManager.IMPORTANCE_LOW);
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.GREEN);
                        notificationChannel.enableVibration(true);
                        // Pattern alternates off and on durations in ms, starting with a 100 ms
                        // wait before the first 200 ms buzz.
                        long[] vibrationPattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
                        notificationChannel.setVibrationPattern(vibrationPattern);
                        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build();
                        notificationChannel.setSound(uri, audioAttributes);
                        notificationManager.createNotificationChannel(notificationChannel);
                        builder.setAutoCancel(true)
                                .setContentIntent(appIntent)
                                .setContentTitle(notifyObject.title)
                                .setContentText(notifyObject.content)
                                .setOngoing(false)
                                .setSmallIcon(notifyObject.icon)
                                .setWhen(System.currentTimeMillis());
                        // The channel was already created above, but nothing is posted when
                        // offNotify is true.
                        if (notifyObject.offNotify != null && notifyObject.offNotify) {
                            return;
                        } else {
                            if (notifyObject.subText != null && notifyObject.subText.trim().length() > 0) {
                                builder.setSubText(notifyObject.subText);
                            }
                            notification = builder.build();
                        }
                        break;
                    }


                    case TRAINING_SUCCESS_TIPS_ID:{
                        // The remind type is part of the channel id, e.g. nId 4 with remindType 2
                        // gives my_channel_042. Each remind type thus gets its own channel, since
                        // an existing channel's settings cannot be changed.
                        String id = "my_channel_0"+nId+notifyObject.remindType;
                        Notification.Builder builder = new Notification.Builder(mContext, id);

                        int importance = NotificationManager.IMPORTANCE_DEFAULT;

                        // This channel sets no vibration or custom sound; the chosen ringtone or
                        // vibration comes from handleSuccessNotifyEffect.
                        NotificationChannel notificationChannel = new NotificationChannel(id, "Notice"+notifyObject.remindType, importance);
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.GREEN);
                        Log.d(TAG, "notifyMsg obj.remindType = "+notifyObject.remindType);
                        remindType = notifyObject.remindType;
                        handleSuccessNotifyEffect(mContext,remindType);

                        if (notifyObject.offNotify != null && notifyObject.offNotify) {
                            return;
                        } else {
                            notificationManager.createNotificationChannel(notificationChannel);
                            builder.setAutoCancel(true)
                                    .setContentIntent(appIntent)
                                    .setContentTitle(notifyObject.title)
                                    .setContentText(notifyObject.content)
                                    .setOngoing(false)
                                    .setSmallIcon(notifyObject.icon)
                                    .setWhen(System.currentTimeMillis());
                            if (notifyObject.subText != null && notifyObject.subText.trim().length() > 0) {
                                builder.setSubText(notifyObject.subText);
                            }
                            notification = builder.build();
                        }
                    }
                    break;
                }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 26 there are no channels, so the id passed to NotificationCompat.Builder
            // has no effect and no channel is created.
            String id = "my_channel_0"+nId;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, id);

            switch (nId){
                case TRAINING_START_TIPS_ID:{
                    builder
                            .setContentTitle(notifyObject.title)
                            .setContentText(contentDesc)
                            .setSmallIcon(notifyObject.icon)
                            .setContentIntent(appIntent)
                            .setAutoCancel(false)
                            .setOngoing(true)
                            .setWhen(System.currentTimeMillis());
                    break;
                }
                case TRAINING_HIDE_TIPS_ID:
                case SHOP_REFRESH_TIPS_ID:
                case FREE_CHEST_READY_TIPS_ID:
                case PLANT_READY_TIPS_ID:
                case OFFLINEBONUS_FULL_TIPS_ID:{
                    builder
                            .setContentTitle(notifyObject.title)
                            .setContentText(contentDesc)
                            .setSmallIcon(notifyObject.icon)
                            .setContentIntent(appIntent)
                            .setAutoCancel(true)
                            .setOngoing(false)
                            .setWhen(System.currentTimeMillis())
                            .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setLights(Color.GREEN, 3000, 3000);
                    break;
                }
                case TRAINING_SUCCESS_TIPS_ID:{
                    builder
                            .setContentTitle(notifyObject.title)
                            .setContentText(contentDesc)
                            .setSmallIcon(notifyObject.icon)
                            .setContentIntent(appIntent)
                            .setAutoCancel(true)
                            .setOngoing(false)
                            .setWhen(System.currentTimeMillis())
                            .setLights(Color.GREEN, 3000, 3000);
                    remindType = notifyObject.remindType;
                    handleSuccessNotifyEffect(mContext,remindType);
                    break;
                }
            }

            // On this range offNotify applies to every type, including the start type, unlike on
            // API 26 and up.
            if (notifyObject.offNotify != null && notifyObject.offNotify) {
                return;
            } else {
                if (notifyObject.subText != null && notifyObject.subText.trim().length() > 0) {
                    builder.setSubText(notifyObject.subText);
                }
                notification = builder.build();
            }

        } else {
            // Before API 23 the builder without a channel id is used, and sound, vibration and
            // lights are set on each notification.
            Notification.Builder builder = new Notification.Builder(mContext);

            switch (nId){
                case TRAINING_START_TIPS_ID:{
                    builder.setAutoCancel(false)
                            .setContentIntent(appIntent)
                            .setContentTitle(notifyObject.title)
                            .setContentText(notifyObject.content)
                            .setOngoing(true)
                            .setSmallIcon(notifyObject.icon)
                            .setWhen(System.currentTimeMillis());
                    break;
                }
                case TRAINING_HIDE_TIPS_ID:
                case SHOP_REFRESH_TIPS_ID:
                case FREE_CHEST_READY_TIPS_ID:
                case PLANT_READY_TIPS_ID:
                case OFFLINEBONUS_FULL_TIPS_ID:{
                    builder.setAutoCancel(true)
                            .setContentIntent(appIntent)
                            .setContentTitle(notifyObject.title)
                            .setContentText(notifyObject.content)
                            .setOngoing(false)
                            .setSmallIcon(notifyObject.icon)
                            .setWhen(System.currentTimeMillis())
                            .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setLights(Color.GREEN, 3000, 3000);
                    break;
                }
                case TRAINING_SUCCESS_TIPS_ID:{
                    builder.setAutoCancel(true)
                            .setContentIntent(appIntent)
                            .setContentTitle(notifyObject.title)
                            .setContentText(notifyObject.content)
                            .setOngoing(false)
                            .setSmallIcon(notifyObject.icon)
                            .setWhen(System.currentTimeMillis())
                            .setLights(Color.GREEN, 3000, 3000);
                    remindType = notifyObject.remindType;
                    handleSuccessNotifyEffect(mContext,remindType);
                    break;
                }
            }
            if (notifyObject.offNotify != null && notifyObject.offNotify){
                return;
            }
            else {
                if (notifyObject.subText != null && notifyObject.subText.trim().length() > 0) {
                    builder.setSubText(notifyObject.subText);
                }
                notification = builder.build();
            }
        }
        Log.d(TAG,"notifyMsg notification = "+notification);//总有可能是null，情况：具体id未在switch后的分支起效果，不留痕迹被过滤掉
        // notify with an id already shown replaces that notification in place.
        if (notification != null) {
            notificationManager.notify(nId, notification);
        }
    }

    //清除所有通知消息
    public static void clearAllNotifyMsg(Context mContext) {

        // Removes every shown notification, empties the registry and cancels alarms 1 to the
        // stored maximum; any exception is logged and the remaining steps are skipped.
        try {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            if (notifyObjectMap != null) {
                notifyObjectMap.clear();
            }
            SharedPreferences sp = mContext.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION",Context.MODE_PRIVATE);
            // Defaults to 0 when the key is absent, so the loop below then runs no times.
            int maxAlarmId= sp.getInt("KEY_MAX_ALARM_ID",0);

            // Cancels ids 1 through the largest id saved in notifyByAlarm or initNotify. The key
            // is then removed, so a second call cancels nothing.
            for (int i = 1; i <= maxAlarmId; i++){
                AlarmTimerUtil.cancelAlarmTimer(mContext, "TIMER_ACTION", i);
            }
            sp.edit().remove("KEY_MAX_ALARM_ID").commit();

        }catch (Exception e){
            Log.e(TAG,"取消通知失败",e);
        }
    }

    //根据ID清除通知消息、消息实体和alarm
    public static void clearNotifyMsgAndAlarmById(Context mContext, int notifyId) {
        // Removes one shown notification, its registry entry and its alarm. The stored maximum is
        // not lowered, so clearAllNotifyMsg still loops up to it.
        try {
            Log.d(TAG, "clearNotifyMsgAndAlarmById");
            Log.d(TAG, "clearNotifyMsgAndAlarmById alertId = "+notifyId);

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifyId);
            if (notifyObjectMap != null) {
                notifyObjectMap.remove(notifyId);
            }
            AlarmTimerUtil.cancelAlarmTimer(mContext, "TIMER_ACTION", notifyId);
        }catch (Exception e){
            Log.e(TAG,"取消单个通知和alarm失败"+e);
        }
    }

    //根据ID清除通知消息和消息实体
    public static void clearNotifyMsgById(Context mContext, int notifyId) {
        // Removes the shown notification and registry entry but leaves any alarm scheduled, so the
        // notification can still appear later.
        try {
            Log.d(TAG, "clearNotifyMsgById");
            Log.d(TAG, "clearNotifyMsgById alertId = "+notifyId);

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifyId);
            if (notifyObjectMap != null) {
                notifyObjectMap.remove(notifyId);
            }

        }catch (Exception e){
            Log.e(TAG,"取消单个通知失败"+e);
        }
    }

    //播放铃声
    private static void playSound(Context mContext) {
        // Plays the bundled remind sound once; any exception is printed and no sound plays.
        try {
            //获取uri
            Uri uri = Uri.parse("android.resource://" + Cocos2dxHelper.getPackageName() + "/" + R.raw.remind);
            // The data source is set only on a newly created player; a player left from a play
            // that has not finished yet is reused as it is.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(mContext, uri);
            }
            // prepare is synchronous and must come before start.
            mediaPlayer.prepare();
            // 播放结束后释放播放器
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
            mediaPlayer.start();

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //震动
    private static void startVibrate(Context mContext){
        try {
            Vibrator vibrator  = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null){
                return ;
            }
            // Waits 200 ms, vibrates 1000 ms, pauses 1000 ms, vibrates 1000 ms; the -1 repeat
            // index plays the pattern once.
            long [] pattern = {200,1000, 1000, 1000};
            // The overload taking AudioAttributes exists from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                vibrator.vibrate(pattern,-1, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM).build());
            }else{
                vibrator.vibrate(pattern,-1);
            }
        }catch (Exception e){
            Log.e(TAG,"startVibrate err = "+e);

        }
    }

    /**
     * Maps remind types 1 to 4 to none, sound, vibration or both; any other value does nothing.
     */
    private static void handleSuccessNotifyEffect(Context mContext, int remindType){
        switch (remindType){
            case RemindType_None:
                break;
            case RemindType_Ringtone:
                playSound(mContext);
                break;
            case RemindType_Vibrate:
                startVibrate(mContext);
                break;
            case RemindType_RAndV:
                startVibrate(mContext);
                playSound(mContext);
                break;
        }
    }

    /**
     * Takes effect only on the first call; later calls return at once and keep the first values.
     */
    public static void initHeadsUpNotifyParams(String title, String subText, String content, int notifyType, int delaySeconds, Class activityClass){
        if (headsUpNotifyObject != null){
            return;
        }
        long now = System.currentTimeMillis();
        headsUpNotifyObject = new NotifyObject();
        headsUpNotifyObject.type = notifyType;
        headsUpNotifyObject.title = title;
        headsUpNotifyObject.subText = subText;
        headsUpNotifyObject.content = content;
        // Delay is turned into an absolute time, e.g. a delay of 30 at now 1,000,000 gives
        // 1,030,000.
        headsUpNotifyObject.firstTime = now+delaySeconds*1000;
        headsUpNotifyObject.activityClass = activityClass;
        headsUpNotifyObject.param = "";
        headsUpNotifyObject.icon = R.drawable.ic_stat_name;
        Log.d(TAG,"initHeadsUpNotifyParams obj = " + headsUpNotifyObject);
    }

    /**
     * Returns true when nothing was posted or the call comes within 20 whole seconds of posting,
     * then resets the stamp. That reset also lets notifyHeadsUpUseOtherApp post again on API 26
     * and up.
     */
    public static boolean checkHeadsUpAlarmSuccess(){
        boolean res = true;
        if (headsUpNotifyTime ==0){
            return res;
        }

        long nowMillis = System.currentTimeMillis();
        long t = nowMillis - headsUpNotifyTime;
        // Integer division drops the fraction: 21.5 s elapsed becomes 21, which is over the limit
        // and gives false, while 20.9 s becomes 20 and still gives true.
        t = t/1000;
        if (t > HeadsUpReturnLimitSeconds ){
            res = false;
        }
        Log.d(TAG,"checkHeadsUpAlarmSuccess result = "+res);
        headsUpNotifyTime = 0;
        return res;
    }

    /**
     * initHeadsUpNotifyParams must have run first, since the object is read at the top to build
     * the channel id and the intent.
     */
    public static void notifyHeadsUpUseOtherApp(Context mContext){
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the type with no zero, e.g. 110 gives my_channel_110.
        String id = "my_channel_"+headsUpNotifyObject.type;

        Intent intent = new Intent(mContext, headsUpNotifyObject.activityClass);
        if (headsUpNotifyObject.param != null && headsUpNotifyObject.param.trim().length() > 0) {
            intent.putExtra("param", headsUpNotifyObject.param);
        }
        // 通过Intent打开对应的Activity
        PendingIntent appIntent = PendingIntent.getActivity(mContext, headsUpNotifyObject.type, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //判别API版本号<手机的API版本号，是否需要显示通知栏
        Notification notification;
        // From API 26 on, the notification needs the channel that this branch creates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Posts at most once until checkHeadsUpAlarmSuccess resets the stamp. The stamp is set
            // before the type check, so a non-matching type also blocks later posts until the
            // reset.
            if (headsUpNotifyTime != 0){
                return;
            }
            headsUpNotifyTime = System.currentTimeMillis();
            Log.d(TAG,"headsUpNotifyTime = "+headsUpNotifyTime);
            if (headsUpNotifyObject == null || headsUpNotifyObject.type != TRAINING_HEADSUP_TIPS_ID) {
                return;
            }
            Notification.Builder builder = new Notification.Builder(mContext, id);
            // High importance is what lets the notification pop up on screen as a heads-up.
            NotificationChannel notificationChannel = new NotificationChannel(id, "Alarm", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            long[] vibrationPattern = {1000, 1000, 2000, 50};
            notificationChannel.setVibrationPattern(vibrationPattern);
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            notificationChannel.setSound(uri, audioAttributes);
            notificationManager.createNotificationChannel(notificationChannel);
            // On API 26 and up it is ongoing and not auto-cancelled, unlike the lower-version
            // branches.
            builder.setAutoCancel(false)
                    .setContentIntent(appIntent)
                    .setContentTitle(headsUpNotifyObject.title)
                    .setContentText(headsUpNotifyObject.content)
                    .setOngoing(true)
                    .setSmallIcon(headsUpNotifyObject.icon)
                    .setWhen(System.currentTimeMillis());
            if (headsUpNotifyObject.subText != null && headsUpNotifyObject.subText.trim().length() > 0) {
                builder.setSubText(headsUpNotifyObject.subText);
            }
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, id);
            builder.setContentTitle(headsUpNotifyObject.title)
                    .setContentText(headsUpNotifyObject.content)
                    .setSmallIcon(headsUpNotifyObject.icon)
                    .setContentIntent(appIntent)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setWhen(System.currentTimeMillis())
                    .setVibrate(new long[]{1000, 1000, 2000, 50})
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setLights(Color.RED, 3000, 3000);
            // offNotify is checked only on this version range for the heads-up.
            if (headsUpNotifyObject.offNotify != null && headsUpNotifyObject.offNotify) {
                return;
            } else {
                if (headsUpNotifyObject.subText != null && headsUpNotifyObject.subText.trim().length() > 0) {
                    builder.setSubText(headsUpNotifyObject.subText);
                }
                notification = builder.build();
            }

        } else {
            Notification.Builder builder = new Notification.Builder(mContext);
            builder.setAutoCancel(true)
                    .setContentIntent(appIntent)
                    .setContentTitle(headsUpNotifyObject.title)
                    .setContentText(headsUpNotifyObject.content)
                    .setOngoing(false)
                    .setSmallIcon(headsUpNotifyObject.icon)
                    .setWhen(System.currentTimeMillis())
                    .setVibrate(new long[]{1000, 1000, 2000, 50})
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setLights(Color.RED, 3000, 3000);
            if (headsUpNotifyObject.subText != null && headsUpNotifyObject.subText.trim().length() > 0) {
                builder.setSubText(headsUpNotifyObject.subText);
            }
            notification = builder.build();
        }
        Log.d(TAG,"notifyMsg notification = "+notification);
        if (notification != null) {
            notificationManager.notify(headsUpNotifyObject.type, notification);
        }
    }

    //更新通知:根据通知id和内容更新通知,获取当前通知实体,并覆盖内容,保留推送属性
    public static void updateNotification(int notifyId, String content, Context mContext) {
        try {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotifyObject notifyObject =  notifyObjectMap.get(notifyId);
            notifyObject.content = content;
            notifyMsg(mContext, notifyObject, notifyObject.alertId, System.currentTimeMillis(), notificationManager);
        }catch (Exception e){
            Log.e(TAG,"updateNotification失败"+e);
        }
    }

    /**
     * Copies type, title and subText into a new object and appends the formatted cooldown to its
     * content. It sets firstTime to now plus the delay, e.g. a delay of 10 gives now + 10,000 ms.
     * The object, the raw cooldown and the original content are then passed to QueryUsageService
     * through QueryUsageWrapper.bindService, with AppActivity's context in place of a parameter.
     */
    public static void pushCountDownNotification(NotifyObject notifyObject) {
        long now = System.currentTimeMillis();
        NotifyObject obj = new NotifyObject();
        obj.type = notifyObject.type;
        obj.title = notifyObject.title;
        obj.subText = notifyObject.subText;
        String timeStr=  FocusSDKWrapper.stringColdDownTime(notifyObject.colddownTime);
        obj.content = notifyObject.content+timeStr;
        obj.firstTime = now+notifyObject.delaySeconds*1000;
        obj.activityClass = AppActivity.class;
        obj.param = "";
        obj.icon = R.drawable.ic_stat_name;

        Log.d(TAG, "pushCountDownNotification contentDesc = "+notifyObject.content);

        Intent intent = new Intent();
        intent.setClass(AppActivity.getContext(), QueryUsageService.class);
        intent.putExtra("KEY_TIMER_CD_TIME", notifyObject.colddownTime);
        // The original content is sent alongside the object, whose own content already has the
        // time appended.
        intent.putExtra("KEY_TIMER_CONTENT_DESC", notifyObject.content);
        intent.putExtra("KEY_TIMER_OBJ", obj);
        QueryUsageWrapper.bindService(intent);
    }
}
