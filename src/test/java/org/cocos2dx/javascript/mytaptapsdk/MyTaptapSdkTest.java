/*
 * Exercises the real-name check that MyTaptapSdkWrapper sets up, with AntiAddictionUIKit reporting
 * result codes as the SDK would. A pass is counted as a taptapAntiAddictionPass call captured by
 * js(). A restart is counted as a startUp line logged under the MyTaptapSdk tag.
 */
package org.cocos2dx.javascript.mytaptapsdk;

import static org.junit.Assert.assertEquals;

import com.tapsdk.antiaddictionui.AntiAddictionUIKit;

import java.util.Collections;

import org.cocos2dx.javascript.AppTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The real-name check set up by AppActivity, which passes nobody unless a result is reported. */
public class MyTaptapSdkTest extends AppTestBase {
    private static final String PASS = call("taptapAntiAddictionPass", "");

    private static int passes() {
        return Collections.frequency(js(), PASS);
    }

    private static int startUps() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyTaptapSdk")) {
            // Only lines exactly equal to startUp are counted.
            count += item.msg.equals("startUp") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void checkStaysInForceWithoutVerification() {
        MyTaptapSdkWrapper.startUp();
        // Without verification the age stays -1, and logging out does not pass the check.
        assertEquals(-1, new MyTaptapSdkWrapper().getUserAge());
        MyTaptapSdkWrapper.logout();
        assertEquals(0, passes());
    }

    @Test
    public void reportedCodesPassOrStartUpAgain() {
        // Each of these four codes must add exactly one pass, in order.
        int[] passing = {500, 1030, 1095, 7};
        for (int i = 0; i < passing.length; i++) {
            AntiAddictionUIKit.reportForTest(passing[i]);
            assertEquals(i + 1, passes());
        }
        // None of these three codes adds a pass. The expected total of two startUp lines also
        // includes any logged before these reports.
        AntiAddictionUIKit.reportForTest(1000);
        AntiAddictionUIKit.reportForTest(9002);
        AntiAddictionUIKit.reportForTest(1001);
        assertEquals(passing.length, passes());
        assertEquals(2, startUps());
    }
}
