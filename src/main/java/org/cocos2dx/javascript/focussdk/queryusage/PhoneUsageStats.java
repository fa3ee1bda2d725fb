/*
 * Decides from Android usage data whether the user left for another app during a focus window. One
 * shared instance is set up by initPhoneUsageStats with a Context and the dialer package list.
 * After that, checkForPermission and applyPermission handle the usage-access grant, and the three
 * query methods read recently used packages from UsageStatsManager on API 21 and up, or from
 * recent tasks below that. handleQueryUsageStats judges the window against the static wList
 * whitelist and the system blacklist, handleQueryUseWhiteList looks for any whitelisted use, and
 * checkQueryUseApp looks for a package matching a keyword.
 */
package org.cocos2dx.javascript.focussdk.queryusage;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class PhoneUsageStats {

    /**
     * Set to 1000 by initPhoneUsageStats; applyPermission overwrites it, so getRequestCode returns
     * the code last sent to the settings screen.
     */
    private int requestCode;
    /**
     * Source of system services and this app's package name for the permission and query methods;
     * it must be an Activity for applyPermission's cast to succeed.
     */
    private Context appContext; // 让activity持有
    /**
     * Dialer packages, skipped by handleQueryUsageStats so that using the phone never counts as
     * leaving.
     */
    private List<String> phonePackageNames;

    private static final String TAG = "PhoneUsageStats";
    private static PhoneUsageStats instance;

    /**
     * Whitelist shared by all callers and read again on each query; when it is empty,
     * handleQueryUsageStats and handleQueryUseWhiteList return false before any lookup.
     */
    public static List<String> wList = new ArrayList<>();

    /**
     * Lazily creates the single instance, which holds no context or dialer list until
     * initPhoneUsageStats runs.
     */
    public static PhoneUsageStats getInstance() {
        if (instance == null) {
            instance = new PhoneUsageStats();
        }
        return instance;
    }

    /**
     * Must run before the permission and query methods, since they dereference appContext, and
     * handleQueryUsageStats also reads phonePackageNames.
     */
    public void initPhoneUsageStats(Context context) {
        requestCode = 1000;
        this.appContext = context;
        phonePackageNames = QueryUsageWrapper.getPackagesOfDialerApps(context);
    }

    /**
     * Gives true only when the usage-stats op is MODE_ALLOWED for this app's uid; any other mode,
     * an exception from the lookup, or an API below 21 gives false.
     */
    public boolean checkForPermission() {
        AppOpsManager appOps = (AppOpsManager) appContext.getSystemService(Context.APP_OPS_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int mode = 0;
            try {
                mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        Process.myUid(), appContext.getPackageName());
            } catch (Exception e) {
                Log.d(TAG, "checkOpNoThrow error = "+e);
                return false;
            }
            return (mode == AppOpsManager.MODE_ALLOWED);
        }
        return false;
    }

    /**
     * appContext must be an Activity here because it is cast for startActivityForResult. The
     * stored requestCode lets the caller match the result. Settings opens from API 21 on, where
     * checkForPermission reads the op, in this task so that the result comes back when the user
     * returns.
     */
    public void applyPermission(int requestCode) {
        this.requestCode = requestCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            Activity activity = (Activity) appContext;
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Returns false as soon as a recent app breaks the rules, and true otherwise. checkTime is in
     * milliseconds, since it is subtracted from currentTimeMillis. Dialer apps and this app are
     * skipped, and on API above 28 so is an app whose last matching event is not an activity or
     * interaction event. A system app fails only on a blacklist match, and a non-system app fails
     * unless it is in wList. A window with no usage counts as no departure and gives true.
     */
    public boolean handleQueryUsageStats(long checkTime) {
        Log.i("Focus", "handleQueryUsageStats checkTime:"+checkTime);
        List<String> whitePackageNames = wList;
        if (whitePackageNames.size()<=0) {
            Log.e("Focus", "applyQueryUsageStats Fail: whitePackageNames nullReference");
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            long ts = System.currentTimeMillis();
            UsageStatsManager usageStatsManager = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
            // Daily buckets can start before the window, so entries are filtered again by
            // lastTimeUsed below.
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts - checkTime, ts);
            Log.d(TAG, "stats = "+stats);
            if (stats != null) {
                // Keyed by lastTimeUsed, so iteration runs oldest first; two packages last used in
                // the same millisecond share a key, and only the one put later survives.
                SortedMap<Long, UsageStats> recentUsage = new TreeMap<>();
                for (UsageStats usageStats : stats) {
                    // Example: with ts 10000 and checkTime 2, only stats last used at 9998 or
                    // later are kept.
                    if (usageStats.getLastTimeUsed() < (ts - checkTime)) {
                        continue;
                    }
                    recentUsage.put(usageStats.getLastTimeUsed(), usageStats);
                }
                Log.d(TAG, "recentUsage = "+recentUsage);
                if (recentUsage.isEmpty()) {
                    return true;
                }
                Set<Map.Entry<Long, UsageStats>> usageSet = recentUsage.entrySet();
                for (Map.Entry<Long, UsageStats> usage : usageSet) {
                    UsageStats recentStats = usage.getValue();
                    String packageName = recentStats.getPackageName();
                    Log.i("Focus", "recent open package name:"+packageName);
                    if (phonePackageNames.contains(packageName))//如果是拨号相关app
                    {
                        Log.i("Focus", "phonePackageNames");
                        continue;
                    }
                    // This app's own use never counts against the user.
                    String topLevelName = appContext.getPackageName();
                    if(topLevelName.equals(packageName))
                    {
                        continue;
                    }
                    // 该应用最后一次事件不是使用中的状态时跳过
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        // The event query is repeated for each candidate package and scans the
                        // whole window, keeping the type of the last event that belongs to this
                        // package.
                        UsageEvents events = usageStatsManager.queryEvents(ts - checkTime, ts);
                        UsageEvents.Event event = new UsageEvents.Event();
                        String lastPackageName = event.getPackageName();
                        int lastEventType = event.getEventType();
                        while (events.hasNextEvent()) {
                            events.getNextEvent(event);
                            if (packageName.equals(event.getPackageName())){
                                lastPackageName = event.getPackageName();
                                lastEventType = event.getEventType();
                                Log.i("Focus", "getEventType:"+lastEventType);
                            }
                        }
                        // This holds only when the loop saw at least one event for the package;
                        // with none, the package goes straight on to the list checks.
                        if(packageName.equals(lastPackageName))
                        {
                            Log.i("Focus", "getLastEventType:"+lastEventType);
                            // A last event of resume, interaction, pause or stop lets the package
                            // go on to the list checks; any other type skips it.
                            if(lastEventType != UsageEvents.Event.ACTIVITY_RESUMED
                                    && lastEventType != UsageEvents.Event.USER_INTERACTION
                                    && lastEventType != UsageEvents.Event.ACTIVITY_PAUSED
                                    && lastEventType != UsageEvents.Event.ACTIVITY_STOPPED
                            )
                            {
                                Log.i("Focus", "not ACTIVITY_RESUMED:"+packageName);
                                continue;
                            }
                        }
                    }
                    //黑名单
                    if(QueryUsageWrapper.isSystemApp(packageName))
                    {
                        Log.i("Focus", "isSystemApp");
                        String[] blackList = QueryUsageWrapper.systemBlackList;
                        for (int i =0  ;i<blackList.length;i++) {
                            if(packageName.contains(blackList[i]))
                            {
                                Log.i("Focus", "in systemBlackList");
                                return false;
                            }
                        }
                    }else{
                        //白名单
                        if(whitePackageNames.contains(packageName))
                        {
                            Log.i("Focus", "in whitePackageNames");
                            continue;
                        }
                        Log.i("Focus", "not whitePackageNames");
                        return false;
                    }
                }
            }
        } else {
            // Below API 21 there is no time window: checkTime is unused, and the two most recent
            // tasks, including ones excluded from recents, are judged by the same dialer, own-app,
            // blacklist and whitelist rules.
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> taskInfos = activityManager.getRecentTasks(2, ActivityManager.RECENT_WITH_EXCLUDED);
            for (ActivityManager.RecentTaskInfo info : taskInfos) {
                String packageName = info.baseIntent.getComponent().getPackageName();
                Log.i("Focus", "recent open package name:"+packageName);
                if (phonePackageNames.contains(packageName) || appContext.getPackageName().equals(packageName)) {
                    continue;
                }
                if(QueryUsageWrapper.isSystemApp(packageName)){
                    String[] blackList = QueryUsageWrapper.systemBlackList;
                    for (int i =0  ;i<blackList.length;i++) {
                        if(packageName.contains(blackList[i]))
                        {
                            Log.i("Focus", "in blackList");
                            return false;
                        }
                    }
                }else if (!whitePackageNames.contains(packageName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true as soon as any package used in the window is in wList. It returns false when
     * none is, when the window has no usage, or when wList is empty. Unlike handleQueryUsageStats,
     * neither dialer apps nor this app are excluded, so this app counts if it is listed.
     */
    public boolean handleQueryUseWhiteList(long checkTime) {
        Log.i("Focus", "handleQueryUseWhiteList checkTime = "+checkTime);
        List<String> whitePackageNames = wList;
        if (whitePackageNames.size()<=0) {
            Log.e("Focus", "applyQueryUsageStats Fail: whitePackageNames nullReference");
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            long ts = System.currentTimeMillis();
            UsageStatsManager usageStatsManager = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts - checkTime, ts);
            Log.d(TAG, "stats = "+stats);
            if (stats != null) {
                SortedMap<Long, UsageStats> recentUsage = new TreeMap<>();
                for (UsageStats usageStats : stats) {
                    if (usageStats.getLastTimeUsed() < (ts - checkTime)) {
                        continue;
                    }
                    recentUsage.put(usageStats.getLastTimeUsed(), usageStats);
                }
                Log.d(TAG, "recentUsage = "+recentUsage);
                if (recentUsage.isEmpty()) {
                    return false;
                }
                Set<Map.Entry<Long, UsageStats>> usageSet = recentUsage.entrySet();
                for (Map.Entry<Long, UsageStats> usage : usageSet) {
                    UsageStats recentStats = usage.getValue();
                    String packageName = recentStats.getPackageName();
                    Log.i("Focus", "recent open package name:"+packageName);
                    if (whitePackageNames.contains(packageName)) {
                        Log.i("Focus", "in whitePackageNames");
                        return true;
                    }
                }
            }
        }
        else {
            // This path ignores checkTime and looks only at the two most recent tasks.
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> taskInfos = activityManager.getRecentTasks(2, ActivityManager.RECENT_WITH_EXCLUDED);
            for (ActivityManager.RecentTaskInfo info : taskInfos) {
                String packageName = info.baseIntent.getComponent().getPackageName();
                Log.i("Focus", "recent open package name:"+packageName);
                if (whitePackageNames.contains(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when any package other than this app, used in the window, contains keyword as a
     * substring; for example keyword "abc" matches "x.abc.y" but not "x.ab". wList plays no part
     * here. Below API 21 the same test runs over the two most recent tasks.
     */
    public boolean checkQueryUseApp(long checkTime, String keyword) {
        Log.i("Focus", "checkQueryUseApp checkTime: "+checkTime + keyword);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            long ts = System.currentTimeMillis();
            UsageStatsManager usageStatsManager = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts - checkTime, ts);
            Log.d(TAG, "checkQueryUseApp stats = "+stats);
            if (stats != null) {
                SortedMap<Long, UsageStats> recentUsage = new TreeMap<>();
                for (UsageStats usageStats : stats) {
                    if (usageStats.getLastTimeUsed() < (ts - checkTime)) {
                        continue;
                    }
                    recentUsage.put(usageStats.getLastTimeUsed(), usageStats);
                }
                Log.d(TAG, "checkQueryUseApp recentUsage = "+recentUsage);
                if (recentUsage.isEmpty()) {
                    return false;
                }
                Set<Map.Entry<Long, UsageStats>> usageSet = recentUsage.entrySet();
                String currentAppName = appContext.getPackageName();
                Log.i("Focus", "currentAppName: "+currentAppName);
                for (Map.Entry<Long, UsageStats> usage : usageSet) {
                    UsageStats recentStats = usage.getValue();
                    String packageName = recentStats.getPackageName();
                    Log.i("Focus", "checkQueryUseApp recent open package name:"+packageName);

                    // Excluding this app first matters when keyword is part of its own package
                    // name, which would otherwise always match.
                    if (packageName.equals(currentAppName)) {
                        continue;
                    }
                    if(!packageName.contains(keyword))
                    {
                        continue;
                    }
                    Log.i("Focus", "checkQueryUseApp true");
                    return true;
                }
            }
        } else {
            String currentAppName = appContext.getPackageName();
            Log.i("Focus", "currentAppName: "+currentAppName);
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> taskInfos = activityManager.getRecentTasks(2, ActivityManager.RECENT_WITH_EXCLUDED);
            for (ActivityManager.RecentTaskInfo info : taskInfos) {
                String packageName = info.baseIntent.getComponent().getPackageName();
                Log.i("Focus", "recent open package name:"+packageName);
                if (packageName.equals(currentAppName)) {
                    continue;
                }
                if(!packageName.contains(keyword))
                {
                    continue;
                }
                Log.i("Focus", "checkQueryUseApp true");
                return true;
            }
        }
        return false;
    }

    /**
     * Gson parses into a raw HashMap, where a JSON array comes back as an ArrayList; the value
     * under packageNameList is cast to a list of strings without checking its elements.
     */
    private List<String> readJsonWhitePackageList(Context context) {
        String json = loadJSONFromAsset(context);
        Map<String, Object> data = new Gson().fromJson(json, HashMap.class);
        List<String> list = (ArrayList) data.get("packageNameList");
        return list;
    }

    /**
     * Reads whitePackage.json from the assets as UTF-8 text, returning null if opening or reading
     * throws an IOException.
     */
    private String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("whitePackage.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }
}
