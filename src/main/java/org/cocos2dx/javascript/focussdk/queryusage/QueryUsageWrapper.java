/*
 * Bridges the Cocos JS layer and Android for app-usage tracking, through static methods only. init
 * stores the activity and sets up the PhoneUsageStats singleton, and the permission and
 * usage-query methods pass their work to it, turning seconds into milliseconds. The activity
 * lifecycle callbacks keep isInForeground current, and onPause starts the bound QueryUsageService
 * timer unless checkNeedStop says not to. Methods that forward to the service do nothing until the
 * bindService connection has set myService. Results go back to JS through InfoToJs, posted on the
 * GL thread; getPKList builds the installed-app list on a worker thread, saves icons as PNGs and
 * delivers the sorted list the same way.
 */
package org.cocos2dx.javascript.focussdk.queryusage;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.text.StringEscapeUtils;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class QueryUsageWrapper {

    private static String TAG = "QueryUsageWrapper";

    /**
     * Set only by init; getContext, bindService, the timer start in onPause and getPKList read it,
     * so init must run before any of them.
     */
    private static AppActivity app;

    /**
     * Assigned only in onServiceConnected and cleared in onServiceDisconnected; the forwarding
     * methods test it for null, while onPause relies on checkNeedStop for the same check.
     */
    public static QueryUsageService myService;
    public static ServiceConnection conn; // 服务连接

    /**
     * True after onResume or onRestart. After onPause or onStop it is true only when no display is
     * on, so locking the screen while the app is shown still counts as foreground and keeps the
     * timer from starting.
     */
    private static boolean isInForeground;

    public static boolean isScreenLock = false;

    /**
     * Matched as substrings by checkInSpecialBlackList, so getPKList leaves out any package whose
     * name contains one of these entries.
     */
    private static String[] specialBlackList = new String[] { // special black package name
        "com.qihoo.magic", 
        "com.miui.securityadd"
    };

    public static final String[] systemBlackList = new String[] { // default black apps list
            "youtube", 
            "snapchat",
            "whatsapp", 
            "instagram", 
            "com.zhiliaoapp.musically",
            "com.qihoo.magic",
            "com.miui.securityadd"
    };

    public static final int RequestCode = 2333;

    public static void init(final AppActivity activity) {
        app = activity;
        PhoneUsageStats.getInstance().initPhoneUsageStats(app);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored and the permission is read directly instead; JS is told only
        // about a denial, through a callback run on the GL thread.
        if (PhoneUsageStats.getInstance().getRequestCode() == requestCode) {
            if (!checkUsageStatsPermission()) {
                // check again
                Cocos2dxHelper.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        InfoToJs("onRequestPermissionsDenied", Manifest.permission.PACKAGE_USAGE_STATS);
                    }
                });
            }
        }
    }

    public static void onResume() {
        isInForeground = true;
    }

    public static void onPause() {
        // isScreenOn is true when any display is on or in an unknown state; see isInForeground for
        // what each result means.
        isInForeground = !isScreenOn();
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                InfoToJs("actionScreenOnPause", "");
            }
        });

        // checkNeedStop short-circuits on myService == null before calling it, so the timer call
        // below never sees a null service.
        if (!checkNeedStop()) {
            myService.startQueryUsageStatsTimer(app);
        }
    }

    public static void onRestart() {
        isInForeground = true;
    }

    public static void onStop() {
        isInForeground = !isScreenOn();
    }

    public static Context getContext() {
        return app;
    }

    /**
     * The first call only binds, and myService stays null until onServiceConnected runs
     * asynchronously. Later calls never rebind and hand the intent to the bound service instead,
     * once it is connected.
     */
    public static void bindService(Intent intent) {

        if (conn == null) {
            // 实例化连接
            conn = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName cm, IBinder ib) {
                    // ib 是 MyBinder 对象
                    myService = ((QueryUsageService.MyBinder) ib).getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName cm) {
                    myService = null;
                }
            };

            // BIND_AUTO_CREATE creates the service if it is not already running; conn is kept, so
            // every later call takes the else branch.
            app.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } else if (myService != null) {
            myService.initService(intent);
        }

    }

    public static void stopForeService() {
        if (myService != null) {
            myService.stopForeService();
        }
    }

    public static void continueToQueryUsageStatsTimer(int delay) {
        if (myService != null) {
            myService.continueToQueryUsageStatsTimer(delay);
        }
    }

    public static boolean isInForeGround() {
        Log.d(TAG, "isInForeGround = " + isInForeground);
        return isInForeground;
    }

    /**
     * 检查应用使用情况统计权限
     * 
     * @return boolean
     */
    public static boolean checkUsageStatsPermission() {
        return PhoneUsageStats.getInstance().checkForPermission();
    }

    /**
     * 申请应用使用情况统计权限
     */
    public static void applyUsageStatsPermission(int requestCode) {
        PhoneUsageStats.getInstance().applyPermission(requestCode);
    }

    /**
     * Get lastest used app and use time
     * 
     * @param time (sec)
     * @return boolean
     */
    public static boolean handleQueryUsageStats(int time) {
        // Seconds become milliseconds in int arithmetic, e.g. 60 becomes 60000; the same holds for
        // the two methods below.
        return PhoneUsageStats.getInstance().handleQueryUsageStats(time * 1000);
    }

    /**
     * @param time (sec)
     * @return boolean
     */
    public static boolean handleQueryUseWhiteList(int time) {
        return PhoneUsageStats.getInstance().handleQueryUseWhiteList(time * 1000);
    }

    /**
     * @param time (sec)
     * @return boolean
     */
    public static boolean checkQueryUseApp(int time, String packageName) {
        return PhoneUsageStats.getInstance().checkQueryUseApp(time * 1000, packageName);
    }

    public static void startQueryUsageStatsTimer() {
        if (myService != null) {
            myService.startQueryUsageStatsTimer(app);
        }
    }

    public static void saveNativeWhiteList(String strList) {
        // Replaces the whole white list. Splitting "a;b" gives [a, b], String.split drops trailing
        // empty pieces, and Arrays.asList returns a fixed-size list.
        PhoneUsageStats.wList = Arrays.asList(strList.split(";"));
    }

    public static void updateTrainColdDownTime(int time) {
        if (myService != null) {
            myService.updateTrainColdDownTime(time);
        }
    }

    // 判断是否处于开屏状态
    public static boolean isScreenOn() {
        boolean isScreenOn = false;

        // The Display API is used from API 20. One display that is on or in STATE_UNKNOWN is
        // enough to return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) AppActivity.getContext().getSystemService(Context.DISPLAY_SERVICE);
            // 有可能有多个屏幕
            Display[] displays = dm.getDisplays();
            for (Display display : displays) {
                // 判断屏幕状态
                if (display.getState() == Display.STATE_ON || display.getState() == Display.STATE_UNKNOWN) {
                    isScreenOn = true;
                    break;
                }
            }
        } else {
            // Before API 20 the single PowerManager flag decides the result.
            PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);

            if (pm.isScreenOn()) { // 如果為true，則表示螢幕"亮"了。否則表示螢幕"暗"了。
                isScreenOn = true;
            } else {
                isScreenOn = false;
            }
        }

        return isScreenOn;
    }

    /*
     * Java call Cocos JS
     */
    public static void InfoToJs(String functionName, String jsonStr) {
        // jsonStr is escaped before being placed inside double quotes. functionName is
        // inserted unchanged, so it must not contain a double quote or backslash.
        jsonStr = StringEscapeUtils.escapeJava(jsonStr);
        // The "&&" guard makes the JS do nothing when cc.AndroidNativeCallBack is undefined. For
        // example, ("AppListLoadSuccess", "a\"b") produces InfoToJs("AppListLoadSuccess","a\"b").
        String js = "cc.AndroidNativeCallBack && cc.AndroidNativeCallBack.InfoToJs(\"" + functionName + "\",\""
                + jsonStr + "\")";

        Log.d(TAG, "InfoToJs js = " + js);

        Cocos2dxJavascriptJavaBridge.evalString(js);
    }

    /**
     * Collects the package of every activity that resolves ACTION_DIAL. A package with several
     * such activities appears more than once, which only affects contains checks harmlessly.
     */
    public static List<String> getPackagesOfDialerApps(Context context) {
        List<String> dialerPackages = new ArrayList<String>();

        Intent dialIntent = new Intent();
        dialIntent.setAction(Intent.ACTION_DIAL);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(dialIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            dialerPackages.add(packageName);
        }

        return dialerPackages;
    }

    /**
     * A package flagged as system, or as an updated system app, counts as system unless its name
     * contains "browser", "camera" or "com.android.vending"; those stay eligible for the app list.
     * A lookup that throws leaves packageInfo null, so the result is false.
     */
    public static boolean isSystemApp(String packageName) {
        // 获取应用程序信息
        boolean isSysApp = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = AppActivity.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Throwable e) {
            Log.w(TAG, e.getMessage(), e);
        }
        if (packageInfo != null) {
            boolean firstFlag = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
            boolean afterFlag = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            if (firstFlag || afterFlag) {
                isSysApp = true;
            }
        }

        if (isSysApp && (packageName.contains("browser") || packageName.contains("camera")
                || packageName.contains("com.android.vending"))) {
            isSysApp = false;
        }

        return isSysApp;
    }

    private static boolean checkNeedStop() {
        // Returns true when the timer must not start: app in foreground, no usage permission, no
        // bound service, or a last train time of zero or less.
        return (isInForeground || !checkUsageStatsPermission() || myService == null || myService.getLastTrainTime() <= 0);
    }

    private static boolean checkInSpecialBlackList(String pkgName) {
        for (int i = 0, len = specialBlackList.length; i < len; i++) {
            // Substring test, so any package name containing a listed entry matches, not only
            // exact names.
            if (pkgName.contains(specialBlackList[i])) {
                Log.i("Focus", "in specialBlackList");
                
                return true;
            }
        }
        return false;
    }

    @NonNull
    private static Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size, and the drawable is then stretched over
        // the whole canvas.
        final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    private static void saveInternalStorage(String packageName, Drawable drawable) {
        // Dots become underscores, so "com.example.app" is written as com_example_app.png in the
        // Cocos writable path; an existing file is overwritten and failures are only logged.
        packageName = packageName.replace(".", "_");
        try {
            File file = new File(Cocos2dxHelper.getWritablePath() + "/" + packageName + ".png");
            file.createNewFile();
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                Bitmap b = getBitmapFromDrawable(drawable);
                b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            }
        } catch (Exception e) {
            Log.e(TAG, "saveInternalStorage error = " + e);
        }
    }

    public static void getAppIconByPackageName(String packageName) {
        try {
            Drawable drawable = AppActivity.getContext().getPackageManager().getApplicationIcon(packageName);
            saveInternalStorage(packageName, drawable);
        } catch (Exception e) {
            Log.e(TAG, "getIcon error = " + e);
            e.printStackTrace();
        }
    }

    /**
     * Runs on a new thread so PackageManager queries and PNG writes stay off the caller's thread;
     * sendPkgInfoList posts the result back to the GL thread.
     */
    public static void getPKList(String language) {
        Runnable runnable = new Runnable() {
            public void run() {
                final PackageManager pm = app.getPackageManager();
                //get a list of installed apps
                final List<PackageInfo> packages = app.getPackageManager().getInstalledPackages(0);
                final List<String> pkList = new ArrayList<String>();

                for (PackageInfo packageInfo : packages) {
                    String pkgName = packageInfo.packageName;
                    // Leaves out dialer apps, system apps, this app itself and special-blacklist
                    // packages. The dialer list is queried again for each package.
                    if (getPackagesOfDialerApps(app).contains(pkgName) 
                        || isSystemApp(pkgName)
                        || app.getPackageName().equals(pkgName)
                        || checkInSpecialBlackList(pkgName)) {
                        continue;
                    }
                    String appName = packageInfo.applicationInfo.loadLabel(pm).toString();

                    try {
                        // get icon
                        Drawable drawable = AppActivity.getContext().getPackageManager().getApplicationIcon(pkgName);
                        saveInternalStorage(pkgName, drawable);
                    } catch (Exception e) {
                        Log.d(TAG, "getPKList icon error = " + e);
                    }

                    // Entries have the form "label:package". Because the label comes first, the
                    // collator orders them by label; they are then joined with ';', e.g.
                    // "Maps:com.a.maps;Notes:com.b.notes".
                    pkList.add(appName +":"+pkgName);
                }

                Locale locale = getLocaleByLanguage(language);
                sortStrList(pkList, locale);
                
                String pkListStr = TextUtils.join(";", pkList);

                sendPkgInfoList(pkListStr);
            }
        };

        new Thread(runnable).start();
    }

    private static void sendPkgInfoList(final String pkList) {
        Log.d(TAG, "getPKList pkList = " + pkList);
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                InfoToJs("AppListLoadSuccess", pkList);
            }
        });
    }

    private static List<String> sortStrList(List<String> list, Locale locale) {
        // Sorts the caller's list in place in the collation order of the locale; the return value
        // is that same list.
        Collections.sort(list, Collator.getInstance(locale));  

        return list;
    }

    private static Locale getLocaleByLanguage(String langCode) {
        Locale locale = null;
        // Codes must match exactly and case-sensitively; anything else, including "en" or "zh-TW",
        // falls back to English.
        switch (langCode) {
            case "zh-tw":
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "zh":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "fr":
                locale = Locale.FRENCH;
                break;
            case "de":
                locale = Locale.GERMAN;
                break;
            case "it":
                locale = Locale.ITALIAN;
                break;
            case "ja":
                locale = Locale.JAPAN;
                break;
            case "ko":
                locale = Locale.KOREAN;
                break;
            default:
                locale = Locale.ENGLISH;
                break;
        }

        return locale;
    }

}
