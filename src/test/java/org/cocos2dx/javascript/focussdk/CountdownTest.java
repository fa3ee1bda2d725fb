/*
 * @Before resets the static state that the focus wrappers keep across tests. It also turns the
 * screen on, sets usage access to its default and wires a real QueryUsageService so that binding
 * returns its binder. Each test pushes a type-2 countdown, moves the main looper clock and reads
 * the results. Those results are notification 2's text, the JS scripts and the foreground flag.
 */
package org.cocos2dx.javascript.focussdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.view.Display;

import java.util.List;

import org.cocos2dx.javascript.AppTestBase;
import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.cocos2dx.javascript.focussdk.queryusage.PhoneUsageStats;
import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageService;
import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The foreground countdown, and the screen and focus events around it. */
public class CountdownTest extends AppTestBase {
    /**
     * The seconds go into colddownTime, and the shown text is content followed by hh:mm:ss: 3
     * becomes "Left 00:00:03".
     */
    private static final String COUNTDOWN = "{\"type\":2,\"title\":\"Training\",\"content\":\"Left \",\"colddownTime\":%d,\"delaySeconds\":0}";
    private NotificationManager notificationManager;
    private QueryUsageService service;

    @Before
    public void playTheSystem() {
        // These statics outlive a test, so clearing the connection, service, heads-up state and
        // white list makes each test bind and poll from scratch.
        QueryUsageWrapper.conn = null;
        QueryUsageWrapper.myService = null;
        NotificationUtil.headsUpNotifyObject = null;
        NotificationUtil.headsUpNotifyTime = 0;
        PhoneUsageStats.wList = new java.util.ArrayList<>();
        setScreen(Display.STATE_ON);
        // MODE_DEFAULT stands for no usage access here, which the background screen check at the
        // end of the screen test relies on.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The system creates the service when the app binds it and hands its binder back.
        Intent intent = new Intent(activity, QueryUsageService.class);
        // create() runs onCreate before the binder is taken, and this same instance is later
        // compared with QueryUsageWrapper.myService.
        service = Robolectric.buildService(QueryUsageService.class, intent).create().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(activity, QueryUsageService.class), service.onBind(null));
    }

    /** The first call binds; the system would hand its intent to onBind, which Robolectric doesn't, so it is sent twice. */
    private void startCountdown(int seconds) {
        FocusSDKWrapper.pushCountDownNotification(String.format(COUNTDOWN, seconds));
        idle();
        FocusSDKWrapper.pushCountDownNotification(String.format(COUNTDOWN, seconds));
    }

    /** The display's state outlives a test, so each test sets it. */
    private void setScreen(int state) {
        DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        shadowOf(displayManager.getDisplay(Display.DEFAULT_DISPLAY)).setState(state);
    }

    private String countdownText() {
        // Null once notification 2 has been cancelled.
        Notification notification = shadowOf(notificationManager).getNotification(2);
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void countdownTicksEverySecondAndEndsAtZero() {
        // A push before the service has connected is no crash.
        FocusSDKWrapper.pushCountDownNotification(String.format(COUNTDOWN, 3));
        startCountdown(3);
        // The bind has connected, and the wrapper holds the very service built in @Before.
        assertEquals(service, QueryUsageWrapper.myService);
        assertFalse(shadowOf(service).isForegroundStopped());
        // The full three seconds show before the first tick.
        assertEquals("Left 00:00:03", countdownText());

        idleFor(1);
        assertEquals("Left 00:00:02", countdownText());
        // The remaining time becomes 60, so the next tick shows 60 − 1 = 59.
        QueryUsageWrapper.updateTrainColdDownTime(60);
        idleFor(1);
        assertEquals("Left 00:00:59", countdownText());

        // Even with the polling timer restarted, stopForeService still takes down the countdown
        // notification and leaves the foreground.
        FocusSDKWrapper.continueToQueryUsageStatsTimer(1000);
        FocusSDKWrapper.stopForeService();
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(countdownText());
        // Five more seconds bring back no countdown, because its timer stopped with the service.
        idleFor(5);
        assertNull(countdownText());

        startCountdown(1);
        idleFor(1);
        // With one second left, the first tick shows zero and the next one removes the
        // notification and resets the last train time to 0.
        assertEquals("Left 00:00:00", countdownText());
        idleFor(1);
        assertNull(countdownText());
        assertEquals(0, service.getLastTrainTime());
    }

    @Test
    public void screenEventsReachJsAndTheCountdownCatchesUp() {
        startCountdown(100);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        idleFor(45);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idleFor(1);
        // Since the push, 46 seconds have passed, 45 of them with the screen off, so the text
        // shows 100 − 46 = 54.
        assertEquals("Left 00:00:54", countdownText());
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(js().contains(call("actionScreenOff", "")));
        assertTrue(js().contains(call("actionScreenOn", "")));
        assertTrue(js().contains(call("actionScreenPresent", "")));
        // After the user-present broadcast the screen no longer counts as locked.
        assertFalse(QueryUsageWrapper.isScreenLock);
        // Two broadcasts in a row are each handled with their own action.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        List<String> calls = js();
        // The last two scripts arrive in broadcast order, each carrying its own action.
        assertEquals(call("actionScreenOff", ""), calls.get(calls.size() - 2));
        assertEquals(call("actionScreenPresent", ""), calls.get(calls.size() - 1));

        // In the background without usage access every screen event is ignored.
        controller.pause();
        // Counted before the broadcast; an unchanged count afterwards means nothing reached JS.
        int before = js().size();
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(before, js().size());
    }

    @Test
    public void pauseAndFocusReachJsAndPollingRaisesTheHeadsUp() {
        // Losing window focus reaches JS but leaves the app in the foreground.
        controller.windowFocusChanged(false);
        assertTrue(js().contains(call("onWindowFocusChanged", "false")));
        assertTrue(FocusSDKWrapper.isInForeGround());

        startCountdown(100);
        // Access is granted before the pause so that the background polling can read usage.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // 110 is the id the heads-up notification is posted under, as the check below reads.
        FocusSDKWrapper.initHeadsUpNotifyParams("Come back", "", "Training goes on", 110, 0);
        // With the screen on, pausing sends actionScreenOnPause and takes the app out of the
        // foreground.
        controller.pause();
        assertTrue(js().contains(call("actionScreenOnPause", "")));
        assertFalse(FocusSDKWrapper.isInForeGround());
        // No white list yet, so any use of the phone counts as another app.
        idleFor(1);
        // One second of background polling is enough to post heads-up notification 110.
        assertTrue(shadowOf(notificationManager).getNotification(110) != null);

        controller.resume();
        assertTrue(FocusSDKWrapper.isInForeGround());
    }

    @Test
    public void pausingWithTheScreenOffKeepsTheAppInFront() {
        // With the display off, the pause does not clear the foreground flag.
        setScreen(Display.STATE_OFF);
        assertFalse(FocusSDKWrapper.isScreenOn());
        controller.pause();
        assertTrue(FocusSDKWrapper.isInForeGround());
    }

    @Test
    public void coldDownTimeIsFormattedAsHoursMinutesSeconds() {
        assertEquals("00:00:00", FocusSDKWrapper.stringColdDownTime(0));
        // 3725 = 3600 (1 h) + 120 (2 min) + 5 s.
        assertEquals("01:02:05", FocusSDKWrapper.stringColdDownTime(3725));
        // Hours are not capped at two digits: 360000 s is 100 h.
        assertEquals("100:00:00", FocusSDKWrapper.stringColdDownTime(360000));
    }
}
