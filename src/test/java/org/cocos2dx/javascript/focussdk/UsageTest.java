/*
 * Checks the usage-access, usage-verdict, app-listing, analytics and device-id entry points
 * against Robolectric shadows of UsageStatsManager, PackageManager and the activity. Tests install
 * fake packages with install and mark them as just used with used. They then read the boolean
 * verdicts, or compare what reached JS with strings built by call(). Before each test the static
 * white list in PhoneUsageStats is emptied and usage access is reset to the default mode.
 */
package org.cocos2dx.javascript.focussdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;

import org.cocos2dx.javascript.AppTestBase;
import org.cocos2dx.javascript.focussdk.queryusage.PhoneUsageStats;
import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** Usage access, usage verdicts, installed apps, analytics and the device id. */
public class UsageTest extends AppTestBase {
    private ShadowUsageStatsManager usage;
    private ShadowPackageManager packages;

    @Before
    public void reset() {
        // wList is static, so a fresh list keeps a white list saved by one test out of the next.
        PhoneUsageStats.wList = new ArrayList<>();
        // MODE_DEFAULT starts every test with usage access not granted, which the first assertion
        // of the permission test relies on.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        usage = shadowOf((UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE));
        packages = shadowOf(activity.getPackageManager());
    }

    private void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM marks system apps, which the verdicts judge differently from user apps.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        packages.installPackage(info);
    }

    /** packageName was in the foreground a moment ago. */
    private void used(String packageName) {
        // Records the package twice: as daily stats last used one second ago within a five-second
        // window, and as an ACTIVITY_RESUMED event at the same moment. It then shows up whether
        // usage is read from stats or from events.
        long now = System.currentTimeMillis();
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(now - 5000).setLastTimeStamp(now)
                .setLastTimeUsed(now - 1000).build());
        usage.addEvent(packageName, now - 1000, UsageEvents.Event.ACTIVITY_RESUMED);
    }

    @Test
    public void usageAccessIsAskedForAndADenialReachesJs() {
        assertFalse(FocusSDKWrapper.checkUsageStatsPermission());
        FocusSDKWrapper.applyUsageStatsPermission(1234);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.intent.getAction());
        assertEquals(1234, request.requestCode);

        // A cancelled result while access is still off must reach JS as a denial.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        String denied = call("onRequestPermissionsDenied", Manifest.permission.PACKAGE_USAGE_STATS);
        assertTrue(js().contains(denied));

        // Once access is allowed, an OK result adds no second denial, so the count stays at one.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        assertTrue(FocusSDKWrapper.checkUsageStatsPermission());
        FocusSDKWrapper.applyUsageStatsPermission(1234);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(1, js().stream().filter(denied::equals).count());
    }

    @Test
    public void usageVerdictsFollowTheWhiteAndBlackLists() {
        install("com.game.other", "Other", false);
        install("com.friend.chat", "Chat", false);
        install("com.android.youtube", "Video", true);
        install("com.android.clock", "Clock", true);

        // Without a white list nothing is judged.
        used("com.friend.chat");
        assertFalse(FocusSDKWrapper.handleQueryUsageStats(60));
        assertFalse(FocusSDKWrapper.handleQueryUseWhiteList(60));

        // Once com.friend.chat is white-listed (entries separated by semicolons), its recent use
        // passes both checks.
        FocusSDKWrapper.saveNativeWhiteList("com.friend.chat;");
        assertTrue(FocusSDKWrapper.handleQueryUsageStats(60));
        assertTrue(FocusSDKWrapper.handleQueryUseWhiteList(60));

        // A used system app not on the black list keeps the verdict true. A used user app outside
        // the white list turns it false.
        used("com.android.clock");
        assertTrue(FocusSDKWrapper.handleQueryUsageStats(60));
        used("com.game.other");
        assertFalse(FocusSDKWrapper.handleQueryUsageStats(60));
        // The first keyword appears in com.game.other, which was just used. The second keyword
        // appears in no package used here.
        assertTrue(QueryUsageWrapper.checkQueryUseApp(60, "game"));
        assertFalse(QueryUsageWrapper.checkQueryUseApp(60, "shikudo"));
    }

    @Test
    public void systemAppOnTheBlackListIsNotAllowed() {
        // This system app is black-listed, so its recent use fails both checks even though it is
        // not a user app.
        install("com.android.youtube", "Video", true);
        FocusSDKWrapper.saveNativeWhiteList("com.friend.chat");
        used("com.android.youtube");
        assertFalse(FocusSDKWrapper.handleQueryUsageStats(60));
        assertFalse(FocusSDKWrapper.handleQueryUseWhiteList(60));
    }

    @Test
    public void installedAppsAreListedSortedForTheLanguageWithTheirIcons() throws Exception {
        // Settings (a system app) and com.qihoo.magic.box are expected to be left out. The rest
        // are ordered for French, which puts Éclair between apple and Zebra regardless of case.
        install("com.example.zebra", "Zebra", false);
        install("com.example.eclair", "\u00c9clair", false);
        install("com.example.apple", "apple", false);
        install("com.android.settings", "Settings", true);
        install("com.qihoo.magic.box", "Magic", false);
        packages.setApplicationIcon("com.example.apple",
                new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        QueryUsageWrapper.getPKList("fr");
        String expected = call("AppListLoadSuccess", "apple:com.example.apple;\\u00C9clair:com.example.eclair;Zebra:com.example.zebra");
        // The list arrives off the test thread, so the test polls js() up to 100 times at 50 ms
        // (about five seconds) and then requires the result to be the last script.
        for (int i = 0; i < 100 && !js().contains(expected); i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, js().get(js().size() - 1));
        // The icon file is named after the package with its dots turned into underscores, under
        // the writable path.
        File icon = new File(Cocos2dxHelper.getWritablePath() + "/com_example_apple.png");
        assertTrue(icon.length() > 0);

        // Deleting the file and asking again checks that getAppIconByPackageName writes the icon
        // by itself.
        icon.delete();
        QueryUsageWrapper.getAppIconByPackageName("com.example.apple");
        assertTrue(icon.exists());
    }

    @Test
    public void analyticsEventsAreRecordedOnceFlurryIsCreated() {
        FocusSDKWrapper.createFlurry("TEST_API_KEY", true);
        FocusSDKWrapper.logEvent("focus_start");
        FocusSDKWrapper.logEventWithParam("focus_end", "{\"minutes\":\"25\"}");
        // Log lines are read in order under the FlurrySDK tag. The parameter JSON {"minutes":"25"}
        // is expected to print as the map {minutes=25}.
        assertEquals("logEvent focus_start = kFlurryEventRecorded", ShadowLog.getLogsForTag("FlurrySDK").get(0).msg);
        assertEquals("logEvent focus_end {minutes=25} = kFlurryEventRecorded", ShadowLog.getLogsForTag("FlurrySDK").get(1).msg);
    }

    @Test
    public void deviceIdIsTheAndroidId() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", FocusSDKWrapper.getDeviceId());
    }
}
