/*
 * Stand-in for the real-name and age check's UI (com.tapsdk.antiaddictionui). No verification can
 * happen here, so startup never calls back and the check stays in force; logout calls back 1000.
 * Only a test may report a result, through reportForTest.
 */
package com.tapsdk.antiaddictionui;

import android.app.Activity;

import com.tapsdk.antiaddiction.config.AntiAddictionFunctionConfig;

import java.util.Collections;

public class AntiAddictionUIKit {
    private static AntiAddictionUICallback callback;

    public static void init(Activity activity, String gameIdentifier, AntiAddictionFunctionConfig config,
                            AntiAddictionUICallback uiCallback) {
        callback = uiCallback;
    }

    public static void startup(Activity activity, boolean useTapLogin, String userIdentifier) {
        // The real check asks the user to verify here; nobody can, so nothing is reported.
    }

    public static void logout() {
        callback.onCallback(1000, Collections.<String, Object>emptyMap());
    }

    /** For tests only: reports the result code a verification would give. */
    public static void reportForTest(int code) {
        callback.onCallback(code, Collections.<String, Object>emptyMap());
    }
}
