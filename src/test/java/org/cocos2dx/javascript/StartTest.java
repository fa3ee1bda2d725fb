/*
 * A single test launches AppActivity through AppTestBase and checks the wrappers' static state.
 * That covers the context each wrapper holds, the registered screen-off receiver and the
 * foreground flag. It then drives the controller through focus, pause, stop, restart and destroy,
 * reading the JS scripts each step sends.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.cocos2dx.javascript.focussdk.ScreenBroadcastReceiver;
import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper;
import org.cocos2dx.javascript.utils.UtilsWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;

/** The launch sets up every wrapper and hands the lifecycle on (the saved splash: AdSplashTest). */
public class StartTest extends AppTestBase {

    @Test
    public void launchSetsUpTheWrappersAndHandsOnTheLifecycle() {
        assertSame(activity, Cocos2dxActivity.getContext());
        assertSame(activity, UtilsWrapper.appActivity);
        assertSame(activity, QueryUsageWrapper.getContext());
        boolean screenReceiver = false;
        // Scans every receiver registered on the application; the flag ends true if any one is a
        // ScreenBroadcastReceiver listening for screen-off.
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            screenReceiver |= wrapper.getBroadcastReceiver() instanceof ScreenBroadcastReceiver
                    && wrapper.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF);
        }
        assertTrue(screenReceiver);
        // Straight after launch the activity is resumed, so the app counts as in the foreground.
        assertTrue(QueryUsageWrapper.isInForeGround());
        // Silent sign-in ran: with no account kept, JS hears of a failed sign-in.
        assertTrue(js().contains(call("onThirdAccountLogin", ";")));

        controller.windowFocusChanged(true);
        // With the screen on, this pause is what sends actionScreenOnPause.
        controller.pause().stop();
        assertTrue(js().contains(call("onWindowFocusChanged", "true")));
        assertTrue(js().contains(call("actionScreenOnPause", "")));
        controller.restart();
        // Restart sets the app back in the foreground, checked here before any resume.
        assertTrue(QueryUsageWrapper.isInForeGround());
        // Ends the lifecycle so that every forwarded callback, onDestroy included, has run once.
        controller.resume().pause().stop().destroy();
    }
}
