package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;

/**
 * The start, not part of the test suite: Robolectric launches AppActivity as Android would, then
 * this prints the JS calls it sent and the notifications it posted. See README.
 */
public class Launcher extends AppTestBase {

    @Test
    public void start() {
        controller.windowFocusChanged(true);
        System.out.println("AppActivity started: " + activity);
        for (String script : js()) {
            System.out.println("JS call: " + script);
        }
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
