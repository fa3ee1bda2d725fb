/*
 * Reacts to screen on, screen off and user present broadcasts by moving the work onto the GL
 * thread, telling the JS side through QueryUsageWrapper.InfoToJs and updating
 * QueryUsageWrapper.isScreenLock. Screen off records a timestamp. Screen on and user present
 * report the whole seconds since the previous stamp to continueToStartTrainTimer on
 * QueryUsageWrapper.myService, when that field is set, and then take a new stamp. Nothing happens
 * when the app is in the background and also lacks usage-stats permission.
 */
package org.cocos2dx.javascript.focussdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * lockTimeStamp lives in this instance and persists across broadcasts. It starts at 0, and an
 * elapsed time computed before any stamp is 0.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {


    private long lockTimeStamp;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Each broadcast keeps its own action for the handler body, which runs later on the GL
        // thread.
        final String action = intent.getAction();

        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                boolean isInForeGround = FocusSDKWrapper.isInForeGround();
                boolean hasPermission = FocusSDKWrapper.checkUsageStatsPermission();
                // Either condition alone is enough to continue; for example, a backgrounded app
                // that holds the permission still tracks lock and unlock times.
                if (!isInForeGround && !hasPermission) {
                    return;
                }
                if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    // 开屏
                    Log.d("Focus", "actionScreenOn");
                    // Only the JS notice depends on foreground state; the timer update below runs
                    // in both cases.
                    if(isInForeGround){
                        QueryUsageWrapper.InfoToJs("actionScreenOn", "");
                    }
                    try{
                        long nowTimeStamp = System.currentTimeMillis();
                        // Integer division truncates, so a stamp 90500 ms old gives 90. Because
                        // the stamp is renewed right afterwards, a user present that follows
                        // screen on reports only the seconds since screen on, not since the lock.
                        long times = lockTimeStamp == 0 ? 0 : (nowTimeStamp - lockTimeStamp) / 1000;

                        lockTimeStamp = nowTimeStamp;
                        // Clamped before the int cast so that a very old stamp does not wrap to a
                        // negative count.
                        if(times>Integer.MAX_VALUE){
                            times = Integer.MAX_VALUE;
                        }
                        // When the service field is null the call is skipped, but the stamp has
                        // already moved, so those seconds are not reported later.
                        if (QueryUsageWrapper.myService != null){
                            QueryUsageWrapper.myService.continueToStartTrainTimer((int)times);
                        }
                    }catch (Exception e){
                        // Any exception from the service call is logged and swallowed, so the
                        // queued runnable still completes.
                        Log.d("Focus", "actionScreenOn continueToStartTrainTimer err = ", e);
                    }
                } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    // 锁屏
                    Log.d("Focus", "actionScreenOff");
                    QueryUsageWrapper.isScreenLock = true;
                    QueryUsageWrapper.InfoToJs("actionScreenOff", "");
                    lockTimeStamp = System.currentTimeMillis();
                } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    // 解锁
                    Log.d("Focus", "actionScreenPresent");
                    QueryUsageWrapper.isScreenLock = false;
                    QueryUsageWrapper.InfoToJs("actionScreenPresent", "");
                    try {
                        // The usage-stats timer is resumed with 1000 only when the permission is
                        // held and the service field is set.
                        if (hasPermission && QueryUsageWrapper.myService != null) {
                            QueryUsageWrapper.myService.continueToQueryUsageStatsTimer(1000);
                        }

                        long nowTimeStamp = System.currentTimeMillis();
                        long times = lockTimeStamp == 0 ? 0 : (nowTimeStamp - lockTimeStamp) / 1000;

                        lockTimeStamp = nowTimeStamp;
                        if(times>Integer.MAX_VALUE){
                            times = Integer.MAX_VALUE;
                        }
                        if (QueryUsageWrapper.myService != null){
                            QueryUsageWrapper.myService.continueToStartTrainTimer((int)times);
                        }

                    } catch (Exception e) {
                        Log.d("Focus", "after actionScreenPresent error : " + e);
                    }
                }
            }
        });
    }


}
