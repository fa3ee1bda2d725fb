/*
 * Covers UtilsWrapper's device-side helpers: looping focus music, picture sharing, the store page,
 * battery optimisation, the native log and device facts. Each test calls the wrapper directly and
 * inspects the result through Robolectric shadows of MediaPlayer, the activity, PackageManager and
 * PowerManager. For music, the test captures each created player so that its start position and
 * final state can be checked.
 */
package org.cocos2dx.javascript.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.javascript.AppTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Music, sharing, the store page, battery optimisation, the native log and device facts. */
public class UtilsTest extends AppTestBase {

    @Test
    public void focusMusicStartsPartwaySoThatItsLastLoopEndsOnTime() {
        // Every data source reports a 60000 ms duration, so the start offsets can be computed. The
        // listener stores the first player in slot 0 and every later one in slot 1.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        final MediaPlayer[] created = new MediaPlayer[2];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[created[0] == null ? 0 : 1] = player);

        // 150 s of a 60 s track: 30 s into the first pass, then two whole passes.
        UtilsWrapper.playLoopMusic("focus.wav", 150);
        // A second call for the same track while it plays creates no new player.
        UtilsWrapper.playLoopMusic("focus.wav", 150);
        assertNull(created[1]);
        ShadowMediaPlayer shadow = shadowOf(created[0]);
        idle();
        // The start offset is the duration minus the total modulo the duration: 60000 - 150000 %
        // 60000 = 30000.
        assertEquals(30000, created[0].getCurrentPosition());
        // At 149 s the player is still going. Two seconds later, past the 150 s total, it has
        // ended.
        idleFor(149);
        assertTrue(created[0].isPlaying());
        idleFor(2);
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());

        UtilsWrapper.playLoopMusic("focus.wav", 10);
        idle();
        // For 10 s the same rule gives 60000 - 10000 % 60000 = 50000.
        assertEquals(50000, created[1].getCurrentPosition());
        // Stopping ends the player, and a second stop with no player left must not throw.
        UtilsWrapper.stopLoopMusic();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created[1]).getState());
        UtilsWrapper.stopLoopMusic();

        // A missing asset leaves no player behind, so the next call plays.
        UtilsWrapper.playLoopMusic("missing.wav", 10);
        // Slot 1 is overwritten by each new player, so it now holds the one made by this call.
        UtilsWrapper.playLoopMusic("focus.wav", 10);
        assertTrue(created[1].isPlaying());
    }

    @Test
    public void pictureIsSharedThroughTheFileProvider() throws Exception {
        // An empty file in filesDir is enough. The shared URI maps filesDir to the files path
        // under the app's FileProvider authority.
        new FileOutputStream(new File(activity.getFilesDir(), "share.png")).close();
        UtilsWrapper.nativeShare("share.png");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.shikudo.focusrpg.google.fileprovider/files/share.png", uri.toString());
        // The read grant lets the chosen app open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void reviewOpensTheChosenStoreOrFallsBackToTheWebPage() {
        // With no store app and no browser resolvable, asking for the store starts nothing.
        UtilsWrapper.requestReview(true);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        // Once a browser resolves the web page, the false path opens that page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, resolveInfo("org.browser"));
        UtilsWrapper.requestReview(false);
        assertEquals(browser.getData(), shadowOf(activity).getNextStartedActivity().getData());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())).setPackage("com.taptap");
        // When the store package resolves the market URI, the true path opens it in that package.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, resolveInfo("com.taptap"));
        UtilsWrapper.requestReview(true);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.taptap", opened.getPackage());
        assertEquals(store.getData(), opened.getData());
    }

    /**
     * A package and activity name are enough for the shadow PackageManager to treat the intent as
     * resolvable.
     */
    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    @Test
    public void batteryOptimisationIsCheckedAndAskedFor() {
        // The app is not exempt by default, so the check is false and the request carries
        // package:<name> data.
        assertFalse(UtilsWrapper.checkBatteryOptimizePermission());
        UtilsWrapper.applyBatteryOptimizePermission();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.getAction());
        assertEquals("package:" + activity.getPackageName(), asked.getDataString());

        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        shadowOf(powerManager).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertTrue(UtilsWrapper.checkBatteryOptimizePermission());
    }

    @Test
    public void nativeLogIsReadSavedAndCleared() {
        // A line logged here through android.util.Log is expected in the native log text.
        Log.i("UtilsTest", "a line for the native log");
        assertTrue(UtilsWrapper.getNativeLog().contains("a line for the native log"));

        String path = UtilsWrapper.getNativeLogPath();
        File file = new File(path);
        assertEquals(new File(activity.getFilesDir(), "log.txt"), file);
        long once = file.length();
        assertTrue(once > 0);
        // A second call must leave the file at least twice its first length, so the log is
        // appended, not rewritten.
        UtilsWrapper.getNativeLogPath();
        assertTrue(file.length() > once * 2 - 1);

        UtilsWrapper.clearNativeLog();
        assertEquals(0, file.length());
    }

    @Test
    public void deviceFactsAreReported() {
        // The test expects SDK level 35, no notch and the label Focus Game on the emulated device.
        assertEquals(35, UtilsWrapper.getSdkVersion());
        assertFalse(UtilsWrapper.hasNotch());
        assertEquals("Focus Game", UtilsWrapper.getAppName(activity));

        // checkFocusPlantInstalled is expected to look for exactly this package name.
        assertFalse(UtilsWrapper.checkFocusPlantInstalled());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.shikudo.focus.china.google";
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertTrue(UtilsWrapper.checkFocusPlantInstalled());
    }
}
