package org.cocos2dx.javascript.admediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.AppTestBase;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

/** Reward videos as JS loads and shows them; GDT comes first, GroMore fills in. */
public class AdRewardTest extends AppTestBase {
    private static final String GDT_POS_ID = AdMediatorWrapper.gdt_PosID;

    @After
    public void restore() {
        AdMediatorWrapper.gdt_PosID = GDT_POS_ID;
    }

    private static int count(String name) {
        return Collections.frequency(js(), call(name, ""));
    }

    @Test
    public void initAllAdLoadsBothSdks() {
        AdMediatorWrapper.initAllAd("");
        assertEquals(2, count("onRewardedVideoLoaded"));
    }

    @Test
    public void rewardVideoPlaysThroughGdtFirst() {
        assertFalse(AdMediatorWrapper.hasRewardVideoLoaded());
        // The passed order is not used: GDT stays first.
        AdMediatorWrapper.initAllAd("byteDance");
        idle();
        assertTrue(AdMediatorWrapper.hasRewardVideoLoaded());

        AdMediatorWrapper.showRewardAd();
        List<String> js = js();
        // GroMore reports no show or finish: these come from GDT, which then loads its next ad.
        assertEquals(Arrays.asList(call("onRewardedVideoShown", ""), call("onRewardedVideoFinished", ""),
                call("onRewarded", ""), call("onRewardedVideoClosed", ""), call("onRewardedVideoLoaded", "")),
                js.subList(js.indexOf(call("onRewardedVideoShown", "")), js.size()));
    }

    @Test
    public void shownOrExpiredGdtAdLeavesTheShowToGroMore() {
        AdMediatorWrapper.initAllAd("");
        idle();
        AdMediatorWrapper.showRewardAd();
        AdMediatorWrapper.showRewardAd();
        assertEquals(1, count("onRewardedVideoShown"));
        assertEquals(2, count("onRewarded"));

        // Both reloaded on close; only GDT's ad expires.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        assertTrue(AdMediatorWrapper.hasRewardVideoLoaded());
        AdMediatorWrapper.showRewardAd();
        assertEquals(1, count("onRewardedVideoShown"));
        assertEquals(3, count("onRewarded"));
    }

    @Test
    public void groMoreNotReadyAndGdtNoFillReachJsAsErrors() {
        AdMediatorWrapper.gdt_PosID = "";
        AdMediatorWrapper.initAllAd("");
        // Before any load ends: GDT has no ad, so GroMore is asked and is not ready yet.
        AdMediatorWrapper.showRewardAd();
        assertEquals(2, count("onVideoAdError"));
        assertEquals(0, count("onRewarded"));
        assertTrue(AdMediatorWrapper.hasRewardVideoLoaded());
    }
}
