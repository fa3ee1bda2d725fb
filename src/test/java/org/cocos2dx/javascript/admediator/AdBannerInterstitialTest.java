/*
 * Each test calls initAllAd with an empty order and then drives the mediator's show and hide
 * calls. The banner is checked through the frame layout's children and the interstitial through JS
 * scripts. One test changes the static interstitial pos id, so @After restores the value saved
 * when the class loaded.
 */
package org.cocos2dx.javascript.admediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;

import org.cocos2dx.javascript.AppTestBase;
import org.cocos2dx.javascript.admediator.gdtsdk.MyGdtInterstitial;
import org.junit.After;
import org.junit.Test;

/** GDT's banner and interstitial, picked first by the fixed priority order. */
public class AdBannerInterstitialTest extends AppTestBase {
    /**
     * Captured when the class loads, before any test changes it.
     */
    private static final String INTERSTITIAL_POS_ID = MyGdtInterstitial.gdt_InterstitialPosID;

    @After
    public void restore() {
        MyGdtInterstitial.gdt_InterstitialPosID = INTERSTITIAL_POS_ID;
    }

    @Test
    public void bannerEntersAndLeavesTheFrameLayout() {
        AdMediatorWrapper.initAllAd("");
        FrameLayout frame = AdMediatorWrapper.mFrameLayout;
        AdMediatorWrapper.showBannerAd();
        // The banner's view work and load are posted, so the looper must run before the children
        // are counted.
        idle();
        assertEquals(1, frame.getChildCount());
        // The frame's only child is the banner view, and that view holds one child of its own.
        assertEquals(1, ((ViewGroup) frame.getChildAt(0)).getChildCount());

        AdMediatorWrapper.hideBannerAd();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void interstitialClosesOnHideOrReportsNoAd() {
        String closed = call("onInterstitialAdClosed", "");
        AdMediatorWrapper.initAllAd("");
        AdMediatorWrapper.showInterstitialAd();
        // Showing alone sends no close, because the ad stays up once it is received.
        assertFalse(js().contains(closed));
        AdMediatorWrapper.hideInterstitialAd();
        // Hiding closes the shown ad, and onADClosed reports exactly one onInterstitialAdClosed.
        assertEquals(1, Collections.frequency(js(), closed));

        // With an empty pos id the next load ends in onNoAD, which reaches JS as
        // onInterstitialAdError.
        MyGdtInterstitial.gdt_InterstitialPosID = "";
        AdMediatorWrapper.showInterstitialAd();
        assertEquals(1, Collections.frequency(js(), call("onInterstitialAdError", "")));
    }
}
