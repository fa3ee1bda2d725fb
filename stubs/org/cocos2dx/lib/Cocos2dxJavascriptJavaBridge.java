/*
 * Stand-in for the Cocos engine's Java-to-JS bridge (org.cocos2dx.lib). No script engine runs here:
 * every script is written to the log under TAG, where runs and tests read the JS calls.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JsBridge";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}
