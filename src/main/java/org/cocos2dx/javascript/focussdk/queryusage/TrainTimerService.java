/*
 * Runs a bound foreground service that keeps a per-second timer notification running and watches
 * whether the user has left the app. startTrainTimer ticks a static seconds counter, counting down
 * for most timer types and up for type 8. startQueryUsageStatsTimer polls usage each whole second;
 * when another app is detected, Android 10+ shows a full-screen overlay with its own countdown,
 * while older versions move the app's task back to the front. If the overlay countdown runs out,
 * both loops stop, total becomes -1 and the failure is reported to the JS side. initNotification,
 * reached from onBind, must run first because it sets the timer type and the foreground
 * notification that the other paths rely on.
 */
package org.cocos2dx.javascript.focussdk.queryusage;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.shikudo.focus.study.forest.pomodoro.productivity.hero.rpg.china.android.R;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.focussdk.FocusSDKWrapper;
import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.cocos2dx.javascript.focussdk.notification.NotifyObject;
import org.cocos2dx.javascript.utils.LogUtil;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.cocos2dx.lib.Cocos2dxHelper;

public class TrainTimerService extends Service {
    private static final String TAG = "TrainTimerService";
    /**
     * Created when the class is initialised, so it posts to the looper of the thread that first
     * loads the class; the timer and polling handlers below work the same way.
     */
    private static Handler popupWindowHandler = new Handler();

    /**
     * Default for currentTimerType until initNotification replaces it with the notification
     * object's type.
     */
    public static final int TRAIN_TIMER_NOTIFICATION_ID = 2;
    public static final int SCREEN_BROADCAST_ON_RECEIVE = 0;

    /**
     * Seconds left on the overlay countdown. createFloatView sets it to 20 when the alarm check
     * succeeds and to 0 otherwise, and each popup tick decrements it; a tick that finds it at 0
     * takes the failure path.
     */
    private static int popupWindowCdTime = 20;

    //执行进程的window管理器对象
    private WindowManager mWindowManager;
    // 此wmParams为获取的全局变量，用以保存悬浮窗口的属性
    private WindowManager.LayoutParams wmParams;
    //定义悬浮窗布局
    private RelativeLayout mFloatLayout;
    private Button backBtn;
    private TextView popupDescText;
    private TextView popupCdText;
    private ImageView popupImage;

    /**
     * Set once createFloatView passes its guard, even when overlay permission is missing, so later
     * polling ticks don't restart the countdown or the heads-up; hidePopupWindow clears it.
     */
    private boolean hadStartPopup = false;

    /**
     * Static so the tick can repost itself by reference; startPopupWindowCd swaps in a new
     * instance after removing the old one.
     */
    private static Runnable popupWindowRunnable;

    private int currentTimerType = TRAIN_TIMER_NOTIFICATION_ID;
    /**
     * Taken from the notification object; when true, usage polling is never started.
     */
    private boolean noQueryUsage = false;
    /**
     * Set by the overlay-countdown failure and by stopForeService so queued polling ticks exit;
     * only initNotification clears it.
     */
    private boolean needStopQuery = false;

    private NotificationManager notificationManager;

    /**
     * Registered only while the overlay is attached, to dismiss it when the user presses Home.
     */
    private final BroadcastReceiver homeListenerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter only admits ACTION_CLOSE_SYSTEM_DIALOGS, so getAction is expected to be
            // non-null here.
            if (!action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                return;
            }
            String reason = intent.getStringExtra("reason");
            // A home press hides the overlay, which also stops listening. Other close-dialog
            // reasons are ignored.
            if (null != reason && reason.equals("homekey")) {
                LogUtil.i(TAG, "home press--->");
                hidePopupWindow();
            }
        }
    };


    /**
     * Seconds for the running timer: time remaining for countdown types, time elapsed for type 8,
     * and -1 once stopped. It is static, so it is shared by every service instance and read by the
     * overlay display.
     */
    private static int total = 0;
    /**
     * Kept so continueToStartTrainTimer can restart the tick with the same notification prefix.
     */
    private static String localContentText = "";

    // 创建服务回调实例
    private final IBinder binder = new MyBinder();
    /**
     * Posts the timer tick (runnable); usageHandler posts the polling tick (usageRunnable).
     */
    static Handler handler = new Handler();
    static Handler usageHandler = new Handler();

    /**
     * Shows the "you left the app" overlay, starts its countdown and a heads-up notification. The
     * countdown starts before the permission check, so the failure deadline applies even when no
     * overlay can be drawn.
     */
    private void createFloatView() {

        // && binds tighter than ||, so this returns when an overlay is already attached or a start
        // has already happened since the last hide.
        if (mWindowManager != null && mFloatLayout != null || hadStartPopup) {
            LogUtil.i(TAG, "already have popupWindow");
            return;
        }

        if (UtilsWrapper.checkPopupWindowAlarmSuccess()) {
            UtilsWrapper.popupWindowTime = System.currentTimeMillis();
            LogUtil.i(TAG, "createFloatView popupWindowTime: " + UtilsWrapper.popupWindowTime);
            popupWindowCdTime = 20;
        } else {
            // With 0 seconds the first popup tick, at the next whole second, goes straight to the
            // failure branch.
            popupWindowCdTime = 0;
        }

        startPopupWindowCd();

        hadStartPopup = true;
        NotificationUtil.notifyHeadsUpUseOtherApp(QueryUsageWrapper.getContext());

        if (!UtilsWrapper.checkPopupWindowPermission()) {
            //没有悬浮窗权限
            LogUtil.i(TAG, "no popupWindow auth");
            return;
        }
        //获取WindowManager
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);   //赋值WindowManager&LayoutParam.
        LogUtil.i(TAG, "mWindowManager--->" + mWindowManager);

        // Cached across shows; initWmParams reads the display through mWindowManager, so
        // mWindowManager must be set first.
        if (wmParams == null) {
            initWmParams();
        }

        mFloatLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_popupwindow, null);
        //添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);
        //注册广播
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered on the application context, and unregistered when hidePopupWindow removes
        // the overlay.
        getApplicationContext().registerReceiver(homeListenerReceiver, filter);

        if (mFloatLayout != null) {
            try {
                backBtn = mFloatLayout.findViewById(R.id.backBtn);
                backBtn.setText(UtilsWrapper.popupWindowBtnDesc);
                // For these three brand strings the button opens AppActivity but leaves the
                // overlay up; it is removed later, for example when the polling tick sees the app
                // in the foreground. Other brands hide it on tap.
                switch (UtilsWrapper.getMobileType().toLowerCase()) {
                    case "xiaomi":
                    case "vivo":
                    case "oppo":
                        try {
                            backBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(TrainTimerService.this.getApplicationContext(), AppActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().startActivity(intent);
                                }
                            });
                        } catch (Exception e) {
                            LogUtil.e(TAG, "backBtn click error: " + e);
                        }
                        break;
                    default:
                        backBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TrainTimerService.this.getApplicationContext(), AppActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(intent);
                                hidePopupWindow();
                            }
                        });
                }

                popupDescText = (TextView) mFloatLayout.findViewById(R.id.descText);
                popupDescText.setText(UtilsWrapper.popupWindowDesc);

            } catch (Exception e) {
                LogUtil.e(TAG, "FloatLayout findViewById error: " + e);
            }
        }
        // Draws the first countdown and image at once instead of waiting for the first tick.
        showPopupWindowCdDesc();
        showPopupWindowImage();
    }

    // 下一个整秒的时间点
    private long getTimerPostAtNextTime() {
        long uptimeMillis = SystemClock.uptimeMillis();
        return uptimeMillis + 1000L - uptimeMillis % 1000;
    }

    /**
     * Builds the overlay window parameters. The window can't take focus, passes touches outside
     * itself to other windows, and is sized to the full physical display.
     */
    private void initWmParams() {
        //表示创建一个新的LayoutParams
        wmParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 26) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        //6.0以上需要悬浮窗权限，8.0以上可用TYPE_APPLICATION_OVERLAY
        wmParams.format = 1;
        /*此处表示如何处理事件的FLAG
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL(浮动)表示不屏蔽放在这个弹窗外面的事件（比如弹窗之外还可以进行点击等操作）
        FLAG_LAYOUT_IN_SCREEN 与 FLAG_LAYOUT_NO_LIMITS 让弹窗铺满整个屏幕 */
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        if (Build.VERSION.SDK_INT >= 28) {
            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // getRealSize includes the system bars, so with top-left gravity the overlay covers the
        // whole screen.
        Point p = new Point();
        mWindowManager.getDefaultDisplay().getRealSize(p);
        LogUtil.d(TAG, "p.y: layout, " + p.y);
        wmParams.width = p.x;
        wmParams.height = p.y;
        //左上角对齐
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
    }

    //创建通知栏
    private Notification setUpNotification(NotifyObject notifyObj) {
        LogUtil.d(TAG, "setUpNotification");
        Intent clickIntent = new Intent(this, AppActivity.class);
        Notification notification;

        //设置标题
        String title = notifyObj.title;
        //设置子标题
        String subTitle = notifyObj.subText;
        //设置内容
        String content = notifyObj.content;

        int pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT;

        // Android 12 and later require an explicit mutability flag on PendingIntents.
        if (Build.VERSION.SDK_INT >= 31 ){
            pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent clickPendingIntent = PendingIntent.getActivity(this, currentTimerType, clickIntent, pendingFlag);


        if (Build.VERSION.SDK_INT >= 26) {
            String mChannelId = "my_channel_0" + currentTimerType;
            Notification.Builder builder = new Notification.Builder(this, mChannelId);

            String mChannelName = notifyObj.channelName;
            //定义channel通道
            NotificationChannel channel = new NotificationChannel(mChannelId, mChannelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);

            builder.setAutoCancel(false).setContentIntent(clickPendingIntent).setContentTitle(title)
                    .setContentText(content).setOngoing(true).setSmallIcon(R.drawable.ic_stat_name)
                    .setWhen(System.currentTimeMillis());//设置通知时间

            if (subTitle != null && subTitle.trim().length() > 0) {
                //设置子标题，展开通知栏才能看
                builder.setSubText(subTitle);
            }
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= 23) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "my_channel_0" + currentTimerType);
            builder.setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentIntent(clickPendingIntent)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis());

            if (subTitle != null && subTitle.trim().length() > 0) {
                //设置子标题，展开通知栏才能看
                builder.setSubText(subTitle);
            }
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 22) {
            Notification.Builder builder = new Notification.Builder(this);
            //设置点击跳转
            builder.setAutoCancel(false).setContentIntent(clickPendingIntent).setContentTitle(title)
                    .setContentText(content).setOngoing(true).setSmallIcon(R.drawable.ic_stat_name)
                    .setWhen(System.currentTimeMillis());
            if (subTitle != null && subTitle.trim().length() > 0) {
                //设置子标题，展开通知栏才能看
                builder.setSubText(subTitle);
            }
            notification = builder.build();
        } else {//Android4.1以下暂未处理
            notification = null;
        }
        return notification;
    }

    /**
     * Picks what the countdown label shows. For countdown timer types with under 20 seconds left
     * it shows the train timer itself; otherwise it shows the overlay countdown. Example: type 2
     * with total 15 shows 15; total 300 shows popupWindowCdTime.
     */
    private void showPopupWindowCdDesc() {

        if (mFloatLayout == null) {
            return;
        }
        popupCdText = mFloatLayout.findViewById(R.id.countDownText);

        if (total < 20 && currentTimerType != 8) {
            popupCdText.setText(FocusSDKWrapper.stringColdDownTime(total));
        } else {
            popupCdText.setText(FocusSDKWrapper.stringColdDownTime(popupWindowCdTime));
        }

    }

    /**
     * Uses the same condition as showPopupWindowCdDesc, so the image and the text switch together.
     */
    private void showPopupWindowImage() {

        if (mFloatLayout == null) {
            return;
        }
        popupImage = mFloatLayout.findViewById(R.id.cloudPic);

        if (total < 20 && currentTimerType != 8) {
            popupImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_jurisdiction_pic2));
        } else {
            popupImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_jurisdiction_pic));
        }

    }

    /**
     * Starts the overlay countdown, one tick per whole second. It takes popupWindowCdTime + 1
     * ticks to fail: from 20, ticks 1 to 20 count down to 0 and tick 21 fails.
     */
    private void startPopupWindowCd() {

        try {
            // Removes the old chain while popupWindowRunnable still refers to it; once replaced,
            // the old instance could no longer be cancelled.
            popupWindowHandler.removeCallbacks(popupWindowRunnable);
            popupWindowRunnable = new Runnable() {
                @Override
                public void run() {
                    if (popupWindowCdTime > 0) {
                        popupWindowCdTime--;
                        if (mFloatLayout != null) {
                            // The train timer reached 0 while the overlay was up, so it switches
                            // to the success text and resets the overlay and heads-up timestamps.
                            if (total == 0 && UtilsWrapper.checkPopupWindowAlarmSuccess()) {

                                UtilsWrapper.popupWindowTime = 0;
                                NotificationUtil.headsUpNotifyTime = 0;
                                popupDescText = (TextView) mFloatLayout.findViewById(R.id.descText);
                                popupDescText.setText(UtilsWrapper.popupWindowSuccessWord);
                            }
                            showPopupWindowCdDesc();
                            showPopupWindowImage();
                        }
                        popupWindowHandler.postAtTime(popupWindowRunnable, getTimerPostAtNextTime());
                    } else {
                        // Failure: flags it, tells JS, stops both the timer and the polling
                        // chains, and marks the timer stopped with -1. Nothing is reposted, so the
                        // countdown ends here.
                        UtilsWrapper.popupWindowAlreadyFail = true;
                        needStopQuery = true;

                        // The JS side runs on the Cocos GL thread, so the callback is posted
                        // there.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilsWrapper.InfoToJs("popupWindowFail", "");
                            }
                        });
                        handler.removeCallbacks(runnable);
                        usageHandler.removeCallbacks(usageRunnable);
                        total = -1;

                        if (mFloatLayout != null) {
                            popupDescText = (TextView) mFloatLayout.findViewById(R.id.descText);
                            popupDescText.setText(UtilsWrapper.popupWindowFailWord);
                        }

                        popupWindowHandler.removeCallbacks(popupWindowRunnable);
                    }
                }
            };
            popupWindowHandler.removeCallbacks(popupWindowRunnable);
            popupWindowHandler.postAtTime(popupWindowRunnable, getTimerPostAtNextTime());

        } catch (Exception e) {
            LogUtil.e(TAG, "startPopupWindowCd error: " + e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    /**
     * Removes the overlay and its receiver before the service goes away, then stops the timers and
     * the foreground state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        hidePopupWindow();
        stopForeService();
    }

    /**
     * The argument is only logged. Polling restarts only while total is above 0, so a finished (0)
     * or stopped (-1) timer is not watched.
     */
    public void continueToQueryUsageStatsTimer(int total) {
        Log.d(TAG, "continueToQueryUsageStatsTimer delayMillis: " + total + ", total: " + TrainTimerService.total);
        if (getLastTrainTime() > 0) {
            startQueryUsageStatsTimer(QueryUsageWrapper.getContext());
        }
    }

    /**
     * Restarts the tick with total shifted by diff, because the tick stops reposting while the
     * screen is off. Type 8 adds it; other types subtract it and clamp at 0. Example: total 300,
     * diff 45 gives 255; total 30, diff 45 gives 0, and the next tick clears the notification.
     */
    public void continueToStartTrainTimer(int total) {
        Log.d(TAG, "continueToStartTrainTimer diff: " + total + ", total: " + TrainTimerService.total);
        int coldDownTime;
        if (currentTimerType == 8) {
            // A stopped type-8 timer is not resumed; its notification is cleared instead.
            if (TrainTimerService.total == -1) {
                Log.i(TAG, "clearNotifyMsgById from continueToStartTrainTimer, 8 ");

                NotificationUtil.clearNotifyMsgById(QueryUsageWrapper.getContext(), 8);
                return;
            }
            coldDownTime = TrainTimerService.total + total;
        } else {
            coldDownTime = TrainTimerService.total - total;
        }

        if (coldDownTime < 0) {
            coldDownTime = 0;
        }
        startTrainTimer(currentTimerType, coldDownTime, localContentText);
    }

    public int getLastTrainTime() {
        return total;
    }

    /**
     * Cancels the overlay countdown without resetting popupWindowCdTime, cancels the heads-up, and
     * detaches the overlay and the Home receiver if they are attached. Clearing hadStartPopup lets
     * createFloatView run again; wmParams is kept.
     */
    public void hidePopupWindow() {

        LogUtil.d(TAG, "hidePopupWindow total: " + total);
        popupWindowHandler.removeCallbacks(popupWindowRunnable);
        if (UtilsWrapper.checkPopupWindowAlarmSuccess()) {
            UtilsWrapper.popupWindowTime = 0;
        }

        NotificationUtil.cancelHeadsUpUseOtherApp();

        if (mWindowManager != null && mFloatLayout != null) {
            getApplicationContext().unregisterReceiver(homeListenerReceiver);//取消监听
            mWindowManager.removeView(mFloatLayout);
            mFloatLayout = null;
        }

        hadStartPopup = false;
    }


    /**
     * Returned from onBind so clients in the same process can call the service's public methods
     * directly.
     */
    public class MyBinder extends Binder {
        public TrainTimerService getService() {
            return TrainTimerService.this;
        }
    }

    /**
     * 需要判断当前处于最上层并且有跳转到其他应用操作才生效
     */
    public static Runnable usageRunnable;

    /**
     * Polls once per whole second while the timer runs. Each tick reposts itself only on some
     * paths, so the chain can end by itself and has to be restarted through this method.
     */
    public void startQueryUsageStatsTimer(final Context context) {

        if (noQueryUsage || needStopQuery) {
            LogUtil.d(TAG, "startQueryUsageStatsTimer " + "noQueryUsage: " + noQueryUsage + ", needStopQuery" + needStopQuery);
            return;
        }

        try {
            usageHandler.removeCallbacks(usageRunnable);
            usageRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "startQueryUsageStatsTimer");
                    // Checked again inside the tick because the flags can change after it was
                    // queued.
                    if (noQueryUsage || needStopQuery) {
                        LogUtil.d(TAG, "startQueryUsageStatsTimer " + "noQueryUsage: " + noQueryUsage + ", needStopQuery" + needStopQuery);
                        handler.removeCallbacks(runnable);
                        usageHandler.removeCallbacks(usageRunnable);
                        return;
                    }

                    // In the foreground neither branch reposts, so polling stops until the caller
                    // restarts it.
                    if (QueryUsageWrapper.checkIsInForeGround()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            //Q版本以上，在前台的时候隐藏弹窗
                            hidePopupWindow();
                        }
                    } else {//隐藏中
                        boolean showQuerySuccess;
                        int querySeconds;
                        // Android 10+ passes 3600 and older versions pass 2 to the usage query; a
                        // false result is treated as another app having been opened.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            querySeconds = 3600;
                            showQuerySuccess = QueryUsageWrapper.handleQueryUsageStats(querySeconds);
                        } else {
                            querySeconds = 2;
                            showQuerySuccess = QueryUsageWrapper.handleQueryUsageStats(querySeconds);
                        }

                        if (!showQuerySuccess) {
                            LogUtil.d(TAG, "openOtherApp");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                //android 10以上改为显示弹窗
                                createFloatView();
                                usageHandler.postAtTime(usageRunnable, getTimerPostAtNextTime());
                            } else {
                                // Before Android 10 the app pulls itself back by finding its own
                                // task among up to 100 running tasks, then polls again after 2
                                // seconds. If no task matches, nothing is reposted and polling
                                // ends.
                                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
                                LogUtil.d(TAG, "taskList = " + taskList);
                                for (ActivityManager.RunningTaskInfo info : taskList) {
                                    if (info.topActivity.getPackageName().equals(QueryUsageWrapper.getContext().getPackageName())) {
                                        activityManager.moveTaskToFront(info.id, 0);
                                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                QueryUsageWrapper.InfoToJs("onReturnFromOtherApp", "");
                                            }
                                        });
                                        usageHandler.postDelayed(usageRunnable, 2000);
                                        break;
                                    }
                                }
                            }
                        } else {
                            LogUtil.d(TAG, "AppActivity.isScreenLock = " + QueryUsageWrapper.isScreenLock);
                            // Polling stops only when the screen is locked and off; otherwise the
                            // next whole-second tick is queued.
                            if (!QueryUsageWrapper.isScreenLock || QueryUsageWrapper.isScreenOn()) {
                                LogUtil.d(TAG, "not openOtherApp handler.postDelayed");
                                usageHandler.postAtTime(usageRunnable, getTimerPostAtNextTime());
                            }
                        }
                    }
                }
            };
            usageHandler.postAtTime(usageRunnable, getTimerPostAtNextTime());
        } catch (Exception e) {
            LogUtil.e(TAG, "startQueryUsageStatsTimer e = " + e);
        }
    }

    private static Runnable runnable;

    /**
     * Sets the shared total and description, then replaces the timer tick. Type 8 counts up with
     * no end; other types count down. Example: total 3 shows 2, 1, 0 on three ticks, and the
     * fourth tick clears the notification. Ticks repost only while the screen is on.
     */
    public void startTrainTimer(final int timerType, int total, final String contentDesc) {

        TrainTimerService.total = total;
        localContentText = contentDesc;

        try {
            handler.removeCallbacks(runnable);
            runnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "startTrainTimer total = " + TrainTimerService.total);

                    if (timerType == 8) {
                        TrainTimerService.total++;
                        String cdTime = FocusSDKWrapper.stringColdDownTime(TrainTimerService.total);
                        FocusSDKWrapper.updateNotification(timerType, contentDesc + cdTime);
                        if (QueryUsageWrapper.isScreenOn()) {
                            handler.postAtTime(runnable, getTimerPostAtNextTime());
                        }
                    } else {
                        // Also stops when NotificationUtil's map no longer holds this type, so a
                        // notification removed elsewhere is not brought back.
                        if (TrainTimerService.total <= 0 || !NotificationUtil.notifyObjectMap.containsKey(timerType)) {
                            Log.i(TAG, "clearNotifyMsgById from startTrainTimer, id: " + timerType);
                            FocusSDKWrapper.clearNotifyMsgById(timerType);
                        } else {
                            TrainTimerService.total--;
                            String cdTime = FocusSDKWrapper.stringColdDownTime(TrainTimerService.total);
                            FocusSDKWrapper.updateNotification(timerType, contentDesc + cdTime);
                            if (QueryUsageWrapper.isScreenOn()) {
                                handler.postAtTime(runnable, getTimerPostAtNextTime());
                            }
                        }
                    }
                }
            };
            handler.removeCallbacks(runnable);
            handler.postAtTime(runnable, getTimerPostAtNextTime());
        } catch (Exception e) {
            Log.e(TAG, "startTrainTimer e = " + e);
        }

    }

    /**
     * Sets the service up from the bind intent, in order: reset the failure flags, read the
     * extras, build the notification, go foreground, start the timer, and start polling if usage
     * access is granted and not disabled.
     */
    public void initNotification(Intent intent) {

        LogUtil.d(TAG, "initNotification: " + Thread.currentThread().getName() + ", time: " + System.currentTimeMillis());
        try {
            UtilsWrapper.popupWindowAlreadyFail = false;
            NotifyObject notifyObject;
            int timerCdTime;
            String contentDescText;

            needStopQuery = false;
            // A missing duration defaults to 0, which clears a countdown notification on its first
            // tick.
            timerCdTime = intent.getIntExtra("KEY_TIMER_CD_TIME", 0);
            contentDescText = intent.getStringExtra("KEY_TIMER_CONTENT_DESC");
            // If KEY_TIMER_OBJ is missing, the cast yields null and the next line throws; the
            // catch below swallows it and nothing after that runs.
            notifyObject = (NotifyObject) intent.getSerializableExtra("KEY_TIMER_OBJ");
            // The type also serves as the notification id, the foreground id and the timer type.
            notifyObject.alertId = notifyObject.type;

            currentTimerType = notifyObject.alertId;
            noQueryUsage = notifyObject.noQueryUsage;
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification notification = setUpNotification(notifyObject);

            //前台service 传入notification
            startForeground(currentTimerType, notification);
            LogUtil.d(TAG, "startForeground time: " + System.currentTimeMillis());

            //初始化通知
            NotificationUtil.initNotify(QueryUsageWrapper.getContext(), notifyObject);

            startTrainTimer(notifyObject.alertId, timerCdTime, contentDescText);

            boolean haveAuth = QueryUsageWrapper.checkUsageStatsPermission();
            LogUtil.d(TAG, "haveAuth : " + haveAuth);
            LogUtil.d(TAG, "noQueryUsage : " + noQueryUsage);
            if (haveAuth && !noQueryUsage) {
                // Clears any overlay timestamp and pending overlay countdown from an earlier run
                // before polling starts.
                UtilsWrapper.popupWindowTime = 0;
                popupWindowHandler.removeCallbacks(popupWindowRunnable);

                startQueryUsageStatsTimer(QueryUsageWrapper.getContext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops everything this service runs. needStopQuery makes any queued polling tick exit, total
     * -1 marks the timer stopped, and stopForeground(true) also removes the notification.
     */
    public void stopForeService() {
        LogUtil.d(TAG, "stopForeService");
        try {
            needStopQuery = true;
            handler.removeCallbacks(runnable);
            usageHandler.removeCallbacks(usageRunnable);
            total = -1;

            popupWindowHandler.removeCallbacks(popupWindowRunnable);
            // Zeroed so a countdown started later by createFloatView doesn't resume from a stale
            // value.
            popupWindowCdTime = 0;
            hidePopupWindow();

            LogUtil.d(TAG, "AppActivity.isBindService = " + QueryUsageWrapper.isBindService);
            LogUtil.d(TAG, ">>>>stopForeService total = " + total);
            stopForeground(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        // All setup happens here, so a bind intent without extras fails inside initNotification
        // and is only logged.
        if (intent != null) {
            initNotification(intent);
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * The tick reads the static total each time, so the next tick continues from the new value;
     * the log shows the value being replaced.
     */
    public void updateTrainColdDownTime(int total) {
        LogUtil.d(TAG, ">>>>updateTrainColdDownTime total = " + TrainTimerService.total);
        TrainTimerService.total = total;
    }
}
