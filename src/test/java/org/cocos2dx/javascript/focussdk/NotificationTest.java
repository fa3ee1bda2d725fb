/*
 * Drives FocusSDKWrapper's notification entry points under Robolectric and checks the results
 * through shadows of NotificationManager and AlarmManager. A scheduled push only registers an
 * alarm, and fireNextAlarm then posts the notification. An immediate push posts at once and never
 * touches AlarmManager. NotificationUtil keeps static state (the stored notifications and the
 * heads-up object and time) that outlives a test, so reset clears it first. The helpers msg and
 * text build the JS message and read back the posted text.
 */
package org.cocos2dx.javascript.focussdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.google.gson.JsonSyntaxException;
import com.shikudo.focusrpg.google.R;

import org.cocos2dx.javascript.AppTestBase;
import org.cocos2dx.javascript.focussdk.notification.NotificationUtil;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Notifications as JS schedules, posts, clears and updates them. */
public class NotificationTest extends AppTestBase {
    private NotificationManager notificationManager;
    private ShadowAlarmManager alarms;

    @Before
    public void reset() {
        // These static fields belong to NotificationUtil, not to the test instance. Clearing them
        // here keeps one test's stored notifications and heads-up timing out of the next test.
        NotificationUtil.notifyObjectMap = null;
        NotificationUtil.headsUpNotifyObject = null;
        NotificationUtil.headsUpNotifyTime = 0;
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Builds the JSON the JS side sends, and every message asks for a 60 s delay. The type doubles
     * as the notification id that text() reads. extra must start with a comma because it is
     * spliced in before the closing brace. For example, msg(5, "Shop", "") gives
     * {"type":5,"title":"Title","content":"Shop","delaySeconds":60}.
     */
    private static String msg(int type, String content, String extra) {
        return "{\"type\":" + type + ",\"title\":\"Title\",\"content\":\"" + content + "\",\"delaySeconds\":60" + extra + "}";
    }

    /**
     * Returns null instead of throwing when no notification with that id is posted, so
     * assertNull(text(id)) states that nothing was shown.
     */
    private String text(int id) {
        Notification notification = shadowOf(notificationManager).getNotification(id);
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Fires the next alarm as the system would and runs the manifest receiver. */
    private void fireNextAlarm() {
        // peekNextScheduledAlarm returns the earliest pending alarm. idle() drains the main
        // looper, so the broadcast is delivered before the caller asserts.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(alarm);
        idle();
    }

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmFires() {
        // before is read ahead of the push and the clock is read again after it. The trigger must
        // therefore lie 60000 ms (delaySeconds 60) after some moment inside the push.
        long before = System.currentTimeMillis();
        FocusSDKWrapper.pushNotification(msg(5, "Shop refreshed", ""));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        // Until the alarm fires nothing is posted for id 5.
        assertNull(text(5));

        fireNextAlarm();
        assertEquals("Shop refreshed", text(5));
    }

    @Test
    public void typesDecideHowTheAlarmedNotificationShowsAndOffNotifySuppresses() {
        // Type 2 is shown as an ongoing notification even though offNotify is set.
        FocusSDKWrapper.pushNotification(msg(2, "Training", ",\"offNotify\":true"));
        fireNextAlarm();
        Notification ongoing = shadowOf(notificationManager).getNotification(2);
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Type 6 with offNotify still creates its channel but posts nothing.
        FocusSDKWrapper.pushNotification(msg(6, "Chest", ",\"offNotify\":true"));
        fireNextAlarm();
        assertNull(text(6));
        assertNotNull(notificationManager.getNotificationChannel("my_channel_06"));

        // An unrecognised type posts nothing. The single notification counted below is the type 2
        // one from the start of this test.
        FocusSDKWrapper.pushNotification(msg(9, "Unknown type", ""));
        fireNextAlarm();
        assertNull(text(9));
        assertEquals(1, shadowOf(notificationManager).size());
    }

    @Test
    public void trainingSuccessPlaysTheRemindTypeEvenWhenSuppressed() throws Exception {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Remind type 3 makes the device vibrate, although offNotify keeps the notification itself
        // hidden.
        FocusSDKWrapper.pushNotification(msg(4, "Done", ",\"remindType\":3,\"offNotify\":true"));
        fireNextAlarm();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertNull(text(4));

        // Robolectric's MediaPlayer only prepares a source that has registered media info. The
        // remind sound's resource URI is therefore given a 1000 ms duration, and the create
        // listener captures the player the code makes.
        Uri sound = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.remind);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        FocusSDKWrapper.pushNotification(msg(4, "Done", ",\"remindType\":2"));
        fireNextAlarm();
        assertEquals("Done", text(4));
        // The channel id carries both the type and the remind type: type 04 with remind type 2
        // gives my_channel_042.
        assertNotNull(notificationManager.getNotificationChannel("my_channel_042"));
        assertTrue(player[0].isPlaying());
        assertNotNull(activity.getContentResolver().openInputStream(sound));
    }

    @Test
    public void immediateNotificationIsPostedAtOnceAndUpdated() {
        FocusSDKWrapper.pushNotificationImmediately(msg(7, "Plant ready", ""));
        assertEquals("Plant ready", text(7));
        // No alarm is scheduled because the immediate path bypasses AlarmManager.
        assertNull(alarms.peekNextScheduledAlarm());

        FocusSDKWrapper.updateNotification(7, "Plant picked");
        assertEquals("Plant picked", text(7));
        // An id that was never posted is only logged.
        FocusSDKWrapper.updateNotification(3, "nothing");
        assertNull(text(3));

        // Training success carries its remind type through the immediate path too.
        FocusSDKWrapper.pushNotificationImmediately(msg(4, "Done", ",\"remindType\":3"));
        assertEquals("Done", text(4));
        assertNotNull(notificationManager.getNotificationChannel("my_channel_043"));
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void clearingRemovesNotificationsAndTheRightAlarms() {
        // Type 1 is posted immediately, while types 3 and 5 only schedule alarms, hence two
        // alarms.
        FocusSDKWrapper.pushNotificationImmediately(msg(1, "Hidden", ""));
        FocusSDKWrapper.pushNotification(msg(3, "Bonus", ""));
        FocusSDKWrapper.pushNotification(msg(5, "Shop", ""));
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Clearing by id removes only the posted notification and leaves both alarms in place.
        FocusSDKWrapper.clearNotifyMsgById(1);
        assertNull(text(1));
        assertEquals(2, alarms.getScheduledAlarms().size());

        // This variant also cancels id 3's alarm and drops its stored entry, leaving only the type
        // 5 alarm.
        FocusSDKWrapper.clearNotifyMsgAndAlarmById(3);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertFalse(NotificationUtil.notifyObjectMap.containsKey(3));

        FocusSDKWrapper.pushNotificationImmediately(msg(7, "Plant", ""));
        // Clearing everything cancels both posted notifications (types 1 and 7) and every
        // remaining alarm.
        FocusSDKWrapper.clearAllNotification();
        assertEquals(0, shadowOf(notificationManager).size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void malformedMessageSchedulesNothing() {
        // Truncated JSON may throw JsonSyntaxException. Either way, no alarm may be left
        // scheduled.
        try {
            FocusSDKWrapper.pushNotification("{\"type\":5,");
        } catch (JsonSyntaxException expected) {
        }
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void headsUpIsPostedOnceAndReturnIsJudgedAgainstTheLimit() {
        FocusSDKWrapper.initHeadsUpNotifyParams("Come back", "Focus", "Training goes on", 110, 0);
        // The second init must not replace the first: the title shown below is still the one from
        // the first call.
        FocusSDKWrapper.initHeadsUpNotifyParams("Ignored", "", "", 110, 0);
        FocusSDKWrapper.notifyHeadsUpUseOtherApp(activity);
        Notification headsUp = shadowOf(notificationManager).getNotification(110);
        assertEquals("Come back", headsUp.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notificationManager.getNotificationChannel("my_channel_110").getImportance());

        // After cancelAll, a second notifyHeadsUpUseOtherApp posts nothing, because the heads-up
        // is posted only once.
        notificationManager.cancelAll();
        FocusSDKWrapper.notifyHeadsUpUseOtherApp(activity);
        assertEquals(0, shadowOf(notificationManager).size());

        // Whole elapsed seconds are judged: 20.9 s still counts as a return in time, 21 s not.
        NotificationUtil.headsUpNotifyTime = System.currentTimeMillis() - 20900;
        // A time 20900 ms ago counts as 20 whole seconds, which is within the limit, so the check
        // passes. Notifying again afterwards sets a new, non-zero time.
        assertTrue(FocusSDKWrapper.checkHeadsUpAlarmSuccess());
        FocusSDKWrapper.notifyHeadsUpUseOtherApp(activity);
        assertNotEquals(0, NotificationUtil.headsUpNotifyTime);
        // 21000 ms is 21 whole seconds, which is past the limit, so this check fails.
        NotificationUtil.headsUpNotifyTime = System.currentTimeMillis() - 21000;
        assertFalse(FocusSDKWrapper.checkHeadsUpAlarmSuccess());
        // Nothing pending any more.
        assertTrue(FocusSDKWrapper.checkHeadsUpAlarmSuccess());
    }

    @Test
    public void headsUpOnAndroid8GetsItsHighImportanceChannel() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to O (26) to reach the Android 8 channel branch. The finally block
        // restores the real level for later tests even if a call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        try {
            FocusSDKWrapper.initHeadsUpNotifyParams("Come back", "", "Training goes on", 110, 0);
            FocusSDKWrapper.notifyHeadsUpUseOtherApp(activity);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notificationManager.getNotificationChannel("my_channel_110").getImportance());
    }
}
