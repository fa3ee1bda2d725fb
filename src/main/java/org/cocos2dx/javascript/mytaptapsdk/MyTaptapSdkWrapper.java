/*
 * Static entry points that forward each call to the shared MyTaptapSdk instance; init must be
 * called before startUp. getUserAge is not static, so callers need a wrapper instance.
 */
package org.cocos2dx.javascript.mytaptapsdk;

import org.cocos2dx.javascript.AppActivity;

public class MyTaptapSdkWrapper {
    private  static String TAG = "MyTaptapSdkWrapper";

    public static void init(AppActivity activity) {
        MyTaptapSdk.getInstance().configureSdk(activity);
    }

    public static void logout() {
        MyTaptapSdk.getInstance().logout();
    }

    public static void startUp() {
        MyTaptapSdk.getInstance().startUp();
    }

    public int getUserAge() {
        return MyTaptapSdk.getInstance().getUserAge();
    }
}
