/*
 * Keeps one shared WeChat SDK handle. It creates the handle, registers the app ID, and registers
 * the app ID again whenever WeChat sends its refresh broadcast. The sign-in, sign-out and open
 * calls run on the activity's UI thread. Each of these creates the handle if it is still null and
 * then sends an auth request or launches WeChat. The api field is the shared state, and
 * isWXAppInstalled reads it directly.
 */
package org.cocos2dx.javascript.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatSDK {
    private static final String TAG = "WeChatSDK";

    public IWXAPI api = null;

    private static WeChatSDK instance;

    /**
     * Creates the instance on the first call, and later calls return that same object, so every
     * caller shares one api field.
     */
    public static WeChatSDK getInstance() {
        if (instance == null) {
            instance = new WeChatSDK();
        }

        return instance;
    }

    /**
     * Replaces any existing handle with a new one and registers the app ID. It then listens for
     * refresh broadcasts so the ID is registered again when WeChat requests it.
     */
    public void regToWx(Context context) {
        api = WXAPIFactory.createWXAPI(context, WeChatSDKWrapper.WeChat_APP_ID, true);
        Log.d(TAG, "regToWx api = " + api);

        // 将该app注册到微信
        api.registerApp(WeChatSDKWrapper.WeChat_APP_ID);

        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Refresh your AppID here.
                api.registerApp(WeChatSDKWrapper.WeChat_APP_ID);
            }
        }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
    }

    public void signInWeChat(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initWeChatApi(activity);

                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo requests access to the user's profile rather than only a silent
                // login.
                req.scope = "snsapi_userinfo";
                api.sendReq(req);

                Log.d(TAG, "signInWeChat req = " + req);
            }
        });
    }

    /**
     * Only makes sure the handle exists; no request is sent to WeChat.
     */
    public void signOutWeChat(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initWeChatApi(activity);
            }
        });
    }

    public void openWeChat(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initWeChatApi(activity);
                api.openWXApp();
            }
        });
    }

    /**
     * Creates the handle only if regToWx or an earlier call has not done so. Unlike regToWx, it
     * does not register the app ID.
     */
    public void initWeChatApi(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, WeChatSDKWrapper.WeChat_APP_ID, true);
        }
    }

    /**
     * Reads api without a null check, so it throws if called before the handle is created. The
     * wrapper calls initWeChatApi first for this reason.
     */
    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

}
