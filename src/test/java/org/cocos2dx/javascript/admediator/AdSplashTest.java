/*
 * saveSplashAdLocal stores a splash choice that is read at the next AppActivity launch. relaunch
 * builds a fresh AppActivity, so each check reads AdMediatorWrapper.mFrameLayout as that launch
 * left it. One test shows a GDT splash container entering and leaving the frame layout. The other
 * starts MyGroMoreSplashActivity and follows it back to AppActivity.
 */
package org.cocos2dx.javascript.admediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shikudo.focusrpg.google.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppTestBase;
import org.cocos2dx.javascript.admediator.gromore.MyGroMoreSplashActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The splash saved for the next launch, from GDT in the frame layout or GroMore's activity. */
public class AdSplashTest extends AppTestBase {

    private static void relaunch() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Runs the splash work posted during launch before the frame layout is read.
        idle();
    }

    @Test
    public void savedGdtSplashShowsAtNextLaunchUntilRemoved() {
        // Nothing was saved before the first launch, so no splash container was added.
        assertEquals(0, AdMediatorWrapper.mFrameLayout.getChildCount());

        // With "tencent" first, the next launch shows the GDT splash, as the container check below
        // bears out.
        AdMediatorWrapper.saveSplashAdLocal("tencent;byteDance");
        relaunch();
        FrameLayout frame = AdMediatorWrapper.mFrameLayout;
        // The frame's first child is the splash container, which holds what the SDK showed.
        assertEquals(1, ((ViewGroup) frame.getChildAt(0)).getChildCount());
        // After five seconds the splash has ended and its container has been taken out of the
        // frame layout.
        idleFor(5);
        assertEquals(0, frame.getChildCount());

        // Once the saved choice is removed, the next launch adds no container and sends no
        // onSplashOnHide.
        AdMediatorWrapper.removeSplashAdLocal();
        relaunch();
        assertEquals(0, AdMediatorWrapper.mFrameLayout.getChildCount());
        assertFalse(js().contains(call("onSplashOnHide", "")));
    }

    @Test
    public void groMoreSplashActivityShowsAndReturnsToApp() {
        // The first known flag picks the splash.
        AdMediatorWrapper.saveSplashAdLocal("none;byteDance;tencent");
        // Called on the running activity rather than through a relaunch; it sends onSplashOnHide
        // and starts the splash activity.
        AdMediatorWrapper.showSplashAd();
        assertTrue(js().contains(call("onSplashOnHide", "")));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyGroMoreSplashActivity.class.getName(), intent.getComponent().getClassName());
        // Replays the started intent into a real MyGroMoreSplashActivity so that its own lifecycle
        // runs.
        MyGroMoreSplashActivity splash = Robolectric.buildActivity(MyGroMoreSplashActivity.class, intent).setup().get();
        idle();
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());

        idleFor(5);
        // When its splash ends, the splash activity starts AppActivity again and finishes itself.
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
