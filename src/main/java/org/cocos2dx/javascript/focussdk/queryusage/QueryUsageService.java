/*
 * Runs a bound foreground service that shows an ongoing notification counting down a focus
 * session. When usage access is granted, it also polls at each whole second whether the user has
 * left for another app. onBind passes the intent to initService, which builds the notification,
 * starts the foreground state, then starts the countdown and the usage poll. Both timers live in
 * static handlers and runnables, and total holds the remaining seconds, so they are shared by
 * every instance and outlive one binding; stopForeService cancels both. The continue methods
 * restart a timer that has stopped rescheduling itself.
 */
package org.cocos2dx.javascript.focussdk.queryusage;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.shikudo.focusrpg.google.R;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.focussdk.FocusSDKWrapper;
import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.cocos2dx.javascript.focussdk.notification.NotifyObject;
import org.cocos2dx.lib.Cocos2dxHelper;

public class QueryUsageService extends Service {

    private static final String TAG = "QueryUsageService";

    /**
     * Used as the foreground notification id, the PendingIntent request code, and the alert id
     * that continueToStartTrainTimer passes on.
     */
    public static final int TRAIN_TIMER_NOTIFICATION_ID = 0x2;

    private static Runnable runnable;
    /**
     * Remaining countdown seconds. Each tick decrements it, startTrainTimer and
     * updateTrainColdDownTime overwrite it, and stopForeService resets it to 0.
     */
    private static int total = 0;
    /**
     * new Handler() binds to the Looper of the thread that first loads this class, so ticks run on
     * that thread.
     */
    static Handler handler = new Handler();
    public static Runnable usageRunnable;
    static Handler usageHandler = new Handler();

    /**
     * Countdown text kept so that continueToStartTrainTimer can restart with the same description.
     */
    private static String localContentText = "";

    NotificationManager notificationManager;

    private MyBinder binder = new MyBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");

        // A null intent skips setup, leaving the service bound but not in the foreground and with
        // no timers.
        if(intent != null){
            initService(intent);
        }

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");

        return super.onUnbind(intent);

    }
    /**
     * Lets a client in the same process get the service object directly from the binder onBind
     * returns.
     */
    public class MyBinder extends Binder {
        public QueryUsageService getService(){
            return QueryUsageService.this;
        }
    }
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        stopForeService();
        super.onDestroy();
    }

    /**
     * Expects KEY_TIMER_CD_TIME (seconds, default 0), KEY_TIMER_CONTENT_DESC, and a serialized
     * NotifyObject under KEY_TIMER_OBJ. Any exception, such as one from a missing NotifyObject, is
     * caught and printed, and the remaining steps are skipped.
     */
    public void initService(Intent intent) {

        Log.d(TAG, "initService");
        try {
            int coldDownTime = intent.getIntExtra("KEY_TIMER_CD_TIME", 0);
            String contentDesc = intent.getStringExtra("KEY_TIMER_CONTENT_DESC");
            NotifyObject notifyObject = (NotifyObject) intent.getSerializableExtra("KEY_TIMER_OBJ");

            // Must be set before setUpNotification, which creates the channel through it on API 26
            // and up.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = setUpNotification(notifyObject);
            // Promotes the service with the countdown notification before either timer starts.
            startForeground(TRAIN_TIMER_NOTIFICATION_ID, notification);
            NotificationUtil.initNotify(AppActivity.getContext(), notifyObject);
            startTrainTimer(notifyObject.alertId,coldDownTime,contentDesc);
            // The usage poll starts only with usage access; without it, only the countdown runs.
            boolean haveAuth = QueryUsageWrapper.checkUsageStatsPermission();
            Log.d(TAG, "haveAuth : " + haveAuth);
            if (haveAuth) {
                startQueryUsageStatsTimer(QueryUsageWrapper.getContext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * While total is above 0 and alertId is still in notifyObjectMap, each tick decrements total
     * and rewrites the notification text. Once either condition fails, the tick clears the
     * notification and leaves the foreground. A new call replaces any pending tick.
     */
    public void startTrainTimer(final int alertId, final int coldDownTime, final String contentDesc) {
        total = coldDownTime;
        QueryUsageService.localContentText = contentDesc;
        try {
            // Removing the old runnable before replacing the field keeps two countdowns from
            // running at once.
            handler.removeCallbacks(runnable);
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (total > 0 && NotificationUtil.notifyObjectMap.containsKey(alertId)) {
                        total--;
                        FocusSDKWrapper.updateNotification(alertId,contentDesc + FocusSDKWrapper.stringColdDownTime(total));
                        // 对齐到下一个整秒再执行
                        long now=SystemClock.uptimeMillis();
                        // With the screen off no next tick is posted, so the countdown pauses
                        // until continueToStartTrainTimer restarts it.
                        if (QueryUsageWrapper.isScreenOn()) {
                            handler.postAtTime(runnable,
                                    now + (1000 - now % 1000));
                        }

                    } else {
                        FocusSDKWrapper.clearNotifyMsgById(alertId);
                        stopForeService();
                    }
                }
            };
            handler.removeCallbacks(runnable);
            long now=SystemClock.uptimeMillis();
            // Aligns to the next whole second: at uptime 12345 ms, 12345 % 1000 is 345, so the
            // first tick runs at 13000.
            handler.postAtTime(runnable,now + (1000 - now % 1000));
        }catch (Exception e){
            Log.e(TAG, "startTrainTimer e = "+e);
        }
    }

    /**
     * Changes only the count; the running tick uses the new value on its next run.
     */
    public void updateTrainColdDownTime(int currentShowTime) {
        total = currentShowTime;
    }

    public int getLastTrainTime() {
        return total;
    }

    /**
     * Reposts the existing poll runnable, so startQueryUsageStatsTimer must have run first; it
     * does not cancel a run that is already pending.
     */
    public void continueToQueryUsageStatsTimer(int delay) {
        Log.d(TAG, "continueToQueryUsageStatsTimer delayMillis = "+delay);
        usageHandler.postDelayed(usageRunnable, delay);
    }

    /**
     * Subtracts elapsed seconds and restarts the countdown, clamped at 0. Total 300 with a diff of
     * 20 gives 280, and a diff of 400 gives 0, whose first tick clears the notification. The
     * restart uses TRAIN_TIMER_NOTIFICATION_ID as the alert id looked up in notifyObjectMap.
     */
    public void continueToStartTrainTimer(int timeSubSeconds) {
        Log.d(TAG, "continueToStartTrainTimer diff = "+timeSubSeconds);
        int currentShowTime = total - timeSubSeconds;
        if (currentShowTime < 0) {
            currentShowTime = 0;
        }
        startTrainTimer(TRAIN_TIMER_NOTIFICATION_ID, currentShowTime, localContentText);
    }

    /**
     * Does nothing while the app is in the foreground. When handleQueryUsageStats passes, it
     * checks again at the next whole second. When it fails, API above 28 gets a heads-up
     * notification, and older APIs get one if checkQueryUseApp matches. Otherwise this app's task
     * is moved to the front, JS is told on the GL thread, and the poll resumes after 2000 ms. No
     * other outcome reschedules, so polling then waits for continueToQueryUsageStatsTimer.
     */
    public void startQueryUsageStatsTimer(final Context context) {
        try {
            usageHandler.removeCallbacks(usageRunnable);
            usageRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "startQueryUsageStatsTimer");
                    if (!QueryUsageWrapper.isInForeGround()) {
                        if(!QueryUsageWrapper.handleQueryUsageStats(2)){
                            Log.d(TAG, "openOtherApp");
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                                NotificationUtil.notifyHeadsUpUseOtherApp(context);
                            }else if(QueryUsageWrapper.checkQueryUseApp(2, "com.shikudo")){
                                NotificationUtil.notifyHeadsUpUseOtherApp(context);
                            }else{
                                // 把本应用的任务切回前台
                                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                // Scans up to 100 running tasks for one whose top activity belongs
                                // to this app; if none does, the poll is not rescheduled.
                                List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
                                Log.d(TAG, "taskList = "+taskList);
                                for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                                    if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                                        activityManager.moveTaskToFront(taskInfo.id, 0);
                                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs on the GL thread because the JS side is
                                                // reached through Cocos2dxHelper.runOnGLThread.
                                                QueryUsageWrapper.InfoToJs("onReturnFromOtherApp","");
                                            }
                                        });
                                        usageHandler.postDelayed(usageRunnable, 2000L);
                                        return;
                                    }
                                }
                            }
                        }else{
                            Log.d(TAG, "not openOtherApp handler.postDelayed");
                            long now=SystemClock.uptimeMillis();
                            usageHandler.postAtTime(usageRunnable,
                                    now + (1000 - now % 1000));
                        }
                    }
                }
            };
            long now=SystemClock.uptimeMillis();
            usageHandler.postAtTime(usageRunnable,
                    now + (1000 - now % 1000));
        }catch (Exception e)
        {
            Log.e(TAG, "startQueryUsageStatsTimer e = "+e);
        }

    }

    /**
     * Resets the count and cancels both pending runnables, then removes the notification with
     * stopForeground(true); onDestroy and the final countdown tick both call it.
     */
    public void stopForeService() {
        Log.d(TAG, "stopForeService");
        try {
            total = 0;
            handler.removeCallbacks(runnable);
            usageHandler.removeCallbacks(usageRunnable);
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ongoing, non-auto-cancel notification that opens AppActivity when tapped, setting
     * subText only when it has non-blank text. API 26 and up registers a low-importance channel
     * first, 23 to 25 use NotificationCompat, and 16 to 22 use the plain builder; below 16 it
     * returns null.
     */
    private Notification setUpNotification(NotifyObject notifyObject) {
        Log.d(TAG, "setUpNotification");
        // 设置点击通知后，跳转的Activity
        Intent intent = new Intent(this, AppActivity.class);
        String title = notifyObject.title;
        String subText = notifyObject.subText;
        String content = notifyObject.content;
        // Request code TRAIN_TIMER_NOTIFICATION_ID with FLAG_UPDATE_CURRENT makes repeated builds
        // share one PendingIntent.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, TRAIN_TIMER_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 创建 Notification，并设置相关参数
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "my_channel_02";
            Notification.Builder builder = new Notification.Builder(this, channelId);
            NotificationChannel channel = new NotificationChannel(channelId, "Focus", NotificationManager.IMPORTANCE_LOW);
            // Creating a channel that already exists with this id does not duplicate it, so each
            // rebuild reuses the same channel.
            notificationManager.createNotificationChannel(channel);
            builder.setAutoCancel(false)
                    .setContentIntent(notifyPendingIntent)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setWhen(System.currentTimeMillis());
            if (subText != null && subText.trim().length() > 0) {
                builder.setSubText(subText);
            }
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String channelId = "my_channel_02";
            // Below API 26 the system does not use the channel id given to NotificationCompat.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentIntent(notifyPendingIntent)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis());

            if (subText != null && subText.trim().length() > 0) {
                builder.setSubText(subText);
            }
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // 通用
            Notification.Builder builder = new Notification.Builder(this);
            builder.setAutoCancel(false)
                    .setContentIntent(notifyPendingIntent)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setWhen(System.currentTimeMillis());
            if (subText != null && subText.trim().length() > 0) {
                builder.setSubText(subText);
            }
            notification = builder.build();
        }
        return notification;
    }
}
