/*
 * Stand-in for the GroMore ad SDK (com.bytedance.msdk): the SDK's set-up. No mediation service is asked
 * here: the config counts as loaded once initialize has run, and the config callbacks registered
 * before that are called then. A callback registered later is called on the next main-looper turn.
 */
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class GMMediationAdSdk {
    private static final Set<GMSettingConfigCallback> configCallbacks = new LinkedHashSet<>();
    private static GMAdConfig adConfig;

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void initialize(Context context, GMAdConfig config) {
        adConfig = config;
        for (GMSettingConfigCallback callback : new ArrayList<>(configCallbacks)) {
            callback.configLoad();
        }
    }

    public static boolean configLoadSuccess() {
        return adConfig != null;
    }

    public static void registerConfigCallback(final GMSettingConfigCallback callback) {
        if (!configCallbacks.add(callback) || !configLoadSuccess()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (configCallbacks.contains(callback)) {
                    callback.configLoad();
                }
            }
        });
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        configCallbacks.remove(callback);
    }
}
