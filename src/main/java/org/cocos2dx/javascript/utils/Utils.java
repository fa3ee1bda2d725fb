/*
 * A lazily created singleton with native helpers, reached through UtilsWrapper: audio playback
 * timed to a focus length, the battery-optimisation check and request, opening the app's store
 * page, a check for two fixed packages, and image sharing. Only playLoopMusic and stopLoopMusic
 * share state, through focusMediaPlayer. A play call made while a player exists is ignored until
 * stopLoopMusic or a failed start releases it.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class Utils {

    private static Utils instance;

    public static String TAG = "Utils";

    public static Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }


    /**
     * Null means nothing is playing. It is set in playLoopMusic and released and cleared by
     * stopLoopMusic, by the last completion, or after a failed start.
     */
    private MediaPlayer focusMediaPlayer = null;
    public void playLoopMusic(String path, int needFocusSecond) {
        Log.d(TAG, "playLoopMusic needFocusSecond = " + needFocusSecond);
        try {
            if (focusMediaPlayer == null) { // 已经在播放就不处理
                Log.d(TAG, "playLoopMusic path = " + path);
                focusMediaPlayer = new MediaPlayer();
                AssetFileDescriptor afd = Cocos2dxActivity.getContext().getAssets().openFd(path);
                focusMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();

                focusMediaPlayer.prepare();
                focusMediaPlayer.setLooping(false);

                //1.总时长
                int duration = 0;
                int loop = 0;
                float loopF = 0;
                int loopTimes = 0;
                // Whole seconds, truncated, so a 59.9 s clip counts as 59.
                duration = focusMediaPlayer.getDuration() / 1000;
                Log.d(TAG, "playLoopMusic dura = " + duration);

                loopF = (float) needFocusSecond / (float) duration;
                Log.d(TAG, "playLoopMusic loop = " + loopF);

                // Example with a 60 s clip and needFocusSecond 150: loopF 2.5, loop 3, loopTimes
                // 2, beginTime 180 - 150 = 30. The first pass plays 30 s and two full replays add
                // 120 s, 150 s in all.
                loop = (int)Math.ceil(loopF);
                loopTimes = loop - 1;

                //recalculate
                Log.d(TAG, "playLoopMusic loopTimes = " + loopTimes);
                // Covers needFocusSecond 0, where loop is 0 and loopTimes would be -1; beginTime
                // then equals the clip length.
                loopTimes = loopTimes < 0 ? 0 : loopTimes;

                // start so that the last loop ends exactly at needFocusSecond
                int beginTime = duration * (loopTimes + 1) - needFocusSecond;
                Log.d(TAG, "playLoopMusic startPosition = " + beginTime);

                focusMediaPlayer.seekTo(beginTime * 1000);

                final int totalLoopTimes = loopTimes;
                focusMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    // Each new player gets a new listener, so the replay count starts at zero for
                    // every playLoopMusic call.
                    int count = 0;
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        if (count < totalLoopTimes) {
                            count++;
                           Log.d(TAG, "playLoopMusic onCompletion count = " + count);

                            // Each completion restarts from the beginning until totalLoopTimes
                            // replays are done; the next completion then releases the player
                            // through stopLoopMusic.
                            focusMediaPlayer.seekTo(0);
                            focusMediaPlayer.start();
                        }else {
                            stopLoopMusic();
                        }
                    }
                });

                focusMediaPlayer.start();
            }
        }catch (Exception e){
            Log.e(TAG, "playLoopMusic setDataSource error = "+e);
            // A player that failed to start is released, so the next call can try again.
            if (focusMediaPlayer != null) {
                focusMediaPlayer.release();
                focusMediaPlayer = null;
            }
        }
    }

    public void stopLoopMusic() {
        if (focusMediaPlayer != null) {
            focusMediaPlayer.stop();
            focusMediaPlayer.release();
            focusMediaPlayer = null;
        }
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns false below API 23 and when the lookup throws.
     */
    public boolean checkBatteryOptimizePermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) AppActivity.getContext()
                        .getSystemService(Context.POWER_SERVICE);

                return powerManager
                        .isIgnoringBatteryOptimizations(AppActivity.getContext().getPackageName());
            }
        } catch (Exception e) {
            Log.e(TAG, "checkBatteryOptimizePermission ex " + e.getMessage());
            return false;
        }
        return false;
    }


    /**
     * Opens the system dialog asking to exempt this package from battery optimisation; below API
     * 23 it does nothing.
     */
    public static void applyBatteryOptimizePermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + AppActivity.getContext().getPackageName()));
                AppActivity.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "applyBatteryOptimizePermission ex " + e.getMessage());
        }
    }

    public void requestReview(boolean isChinaApk) {
        Log.d(TAG, "request review isChinaVersion: " + isChinaApk);
        Context context = AppActivity.getContext();
        // The market URI is restricted to the chosen store package. If that store cannot handle
        // it, the non-China build falls back to the Google Play web page, and the China build does
        // nothing.
        String storePackageName = isChinaApk ? "com.taptap" : "com.android.vending";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setPackage(storePackageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else if (!isChinaApk) {
            Log.d(TAG, "start browser to google play");
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(browserIntent);
            }
        }
    }

    /**
     * Returns true when at least one of two fixed package names is installed; a missing package
     * makes getPackageInfo throw NameNotFoundException, which is caught.
     */
    public boolean checkFocusPlantInstalled() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = AppActivity.getContext().getPackageManager().getPackageInfo("com.shikudo.focus.google", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        PackageInfo packageInfo1 = null;
        try {
            packageInfo1 = AppActivity.getContext().getPackageManager().getPackageInfo("com.shikudo.focus.china.google", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null || packageInfo1 != null) {
            Log.d(TAG, "fp installed");
            return true;
        } else {
            Log.d(TAG, "fp not install");
            return false;
        }
    }

    public void nativeShare(String picPath) {
        Context context = AppActivity.getContext();
        // picPath is relative to the app's internal files directory.
        File imageFile = new File(context.getFilesDir() + "/" + picPath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // From API 24 the file is exposed through FileProvider with the authority
            // "<package>.fileprovider", which must match a provider this app declares; the read
            // grant lets the receiving app open it.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            uri = Uri.fromFile(imageFile);
        }

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser has an empty title.
        Intent fileIntent = Intent.createChooser(shareIntent, "");
        context.startActivity(fileIntent);
    }

}
