/*
 * init only stores the settings and makes no agent call. onCreate builds the agent from those
 * stored settings, so init has to run first. Both log methods record through the static
 * FlurryAgent and log the status it returns.
 */
package org.cocos2dx.javascript.focussdk.flurry;

import android.app.Application;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import java.util.Map;

/**
 * Flurry analytics: init keeps the settings, onCreate starts the agent with them, and events are
 * recorded through the agent.
 */
public class FlurrySDK {
    private static final String TAG = "FlurrySDK";

    private boolean logEnabled;
    private boolean crashReporting;
    private int logLevel;
    private String apiKey;
    private Application application;

    public void init(boolean logEnabled, boolean crashReporting, int logLevel, String apiKey, Application application) {
        this.logEnabled = logEnabled;
        this.crashReporting = crashReporting;
        this.logLevel = logLevel;
        this.apiKey = apiKey;
        this.application = application;
    }

    public void onCreate() {
        // Reads the fields that init set. Without init, the builder gets false, false, 0 and a
        // null key and application.
        new FlurryAgent.Builder()
                .withLogEnabled(logEnabled)
                .withCaptureUncaughtExceptions(crashReporting)
                .withLogLevel(logLevel)
                .build(application, apiKey);
    }

    /**
     * The returned record status is only logged; callers get nothing back.
     */
    public void logEvent(String name) {
        FlurryEventRecordStatus status = FlurryAgent.logEvent(name);
        Log.d(TAG, "logEvent " + name + " = " + status);
    }

    public void logEventWithParams(String name, Map<String, String> params) {
        FlurryEventRecordStatus status = FlurryAgent.logEvent(name, params);
        Log.d(TAG, "logEvent " + name + " " + params + " = " + status);
    }
}
