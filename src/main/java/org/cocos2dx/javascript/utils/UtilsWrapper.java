/*
 * Static entry points for the JS bridge. Most forward to the Utils singleton; the others read
 * logcat, manage log.txt in internal storage, build JS callbacks and detect a display cutout. init
 * must store the activity before hasNotch runs, since it reads that activity's window.
 * getNativeLogPath appends to the file and clearNativeLog empties it.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.text.StringEscapeUtils;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class UtilsWrapper {

    public static String TAG = "Utils";

    public static AppActivity appActivity;

    public static void init(AppActivity activity) {
        appActivity = activity;
    }

    public static void playLoopMusic(String path, int needFocusSecond) {
        Utils.getInstance().playLoopMusic(path, needFocusSecond);
    }

    public static void stopLoopMusic() {
        Utils.getInstance().stopLoopMusic();
    }

    public static int getSdkVersion() {
        return Utils.getInstance().getSdkVersion();
    }

    public static boolean checkBatteryOptimizePermission() {
       return Utils.getInstance().checkBatteryOptimizePermission();
    }

    public static void applyBatteryOptimizePermission() {
        Utils.getInstance().applyBatteryOptimizePermission();
    }

    public static void requestReview(boolean isChinaApk) {
        Utils.getInstance().requestReview(isChinaApk);
    }

    public static boolean checkFocusPlantInstalled() {
        return Utils.getInstance().checkFocusPlantInstalled();
    }

    public static void nativeShare(String picPath) {
        Utils.getInstance().nativeShare(picPath);
    }

    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            // Reads the label through its resource id; null is returned only when the package
            // lookup throws NameNotFoundException.
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * Java call Cocos JS
     */
    public static void InfoToJs(String functionName, String jsonStr) {
        jsonStr = StringEscapeUtils.escapeJava(jsonStr);

        String js = "cc.AndroidNativeCallBack && cc.AndroidNativeCallBack.InfoToJs(\"" + functionName + "\",\""
                + jsonStr + "\")";

        Log.d(TAG, "InfoToJs js = " + js);

        Cocos2dxJavascriptJavaBridge.evalString(js);
    }

    /**
     * 获取 native 日志
     *
     * @return 日志文本
     */
    public static String getNativeLog() {
        // Starts empty, so an IOException returns whatever had been read before it.
        String content = "";
        Process process;
        try {
            // 使用 logcat -d 获取界面显示的日志
            String cmd[] = {"logcat", "-d"};
            process = Runtime.getRuntime().exec(cmd);
            // 读取日志
            InputStream input = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(input);
            BufferedReader br = new BufferedReader(isr);
            String line = br.readLine();
            while (line != null) {
                content += line + "\n";
                line = br.readLine();
            }
            br.close();
            process.destroy();
        } catch (IOException e) {
            Log.e(TAG, "getNativeLog err : " + e);
        }
        return content;
    }

    /**
     * 获取 native 日志保存到文件，返回文件路径
     *
     * @return 日志保存文件路径
     */
    public static String getNativeLogPath() {
        String content = "";
        Process logcatProcess;
        // This path is returned whether or not reading and writing succeeded.
        String defaultPath = AppActivity.getContext().getFilesDir() + "/log.txt";
        try {
            // 使用 logcat -d 获取界面显示的日志
            String cmd[] = {"logcat", "-d"};
            logcatProcess = Runtime.getRuntime().exec(cmd);
            // 读取日志
            InputStream input = logcatProcess.getInputStream();
            InputStreamReader isr = new InputStreamReader(input);
            BufferedReader br = new BufferedReader(isr);
            String line = br.readLine();
            while (line != null) {
                content += line + "\n";
                line = br.readLine();
            }
            br.close();
            logcatProcess.destroy();

            // 保存到文件，如果存在则追加
            File file = new File(defaultPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    Log.e(TAG, "getNativeLogFilePath createNewFile err : " + e);
                }
            }
            try {
                // Append mode, so each call adds a full dump of the current buffer. Lines already
                // saved by an earlier call are written again while they remain in logcat.
                FileWriter fw = new FileWriter(file, true);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(content);
                bw.newLine();
                bw.close();
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            Log.e(TAG, "getNativeLog err : " + e);
        }
        return defaultPath;
    }

    /**
     * 清空历史 native 日志文件内容
     */
    public static void clearNativeLog() {
        String defaultPath = AppActivity.getContext().getFilesDir() + "/log.txt";
        File file = new File(defaultPath);
        if (file.exists()) {
            try {
                // Opening without append truncates the file to zero length; a missing file is left
                // missing.
                FileWriter fw = new FileWriter(file, false);
                fw.write("");
                fw.flush();
                fw.close();
            } catch (Exception e) {
                Log.e(TAG, "clearNativeLog err : " + e);
            }
        }
    }


    /**
     *  判断是否有刘海
     * @return
     */
    public static boolean hasNotch() {
        View decorView = appActivity.getWindow().getDecorView();
        // The cutout query needs API 28, so earlier versions always return false.
        if(decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                // Any non-null cutout counts as a notch, whatever its size or position.
                if (displayCutout != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
