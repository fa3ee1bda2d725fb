/*
 * Static bridge between script calls and WeChatSDK. init stores the activity and registers with
 * WeChat, and every later call passes that stored activity along, so init must run first. Results
 * return to the script side by evaluating a JavaScript call on the GL thread.
 */
package org.cocos2dx.javascript.wechat;

import android.util.Log;

import org.apache.commons.text.StringEscapeUtils;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class WeChatSDKWrapper {
	public static final String Account_WeChat = "weChat";
	private static String TAG = "WeChatSDKWrapper";
	public static final String WeChat_APP_ID = "YOUR_WECHAT_APP_ID";
	private static AppActivity app;

	public static void init(AppActivity activity) {
		app = activity;
		WeChatSDK.getInstance().regToWx(activity);
	}

	public static void bindWeChatAccount(String msg) {
		WeChatSDK.getInstance().signInWeChat(app);
	}

	public static void unbindWeChatAccount(String msg) {
		WeChatSDK.getInstance().signOutWeChat(app);
	}

	public static void openWeChatInfo() {
		WeChatSDK.getInstance().openWeChat(app);
	}

	/**
	 * Creates the handle first so the check never runs against a null api.
	 */
	public static boolean isWXAppInstalled() {
		WeChatSDK.getInstance().initWeChatApi(app);

		return WeChatSDK.getInstance().isWXAppInstalled();
	}

	/**
	 * Joins account and data with a semicolon, so "weChat" and "abc" become "weChat;abc". The call
	 * is posted to the GL thread, where script evaluation runs.
	 */
	public static void toConnectAccount(final String account, final String data) {
		Log.d(TAG, "to connect account");
		Cocos2dxHelper.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				InfoToJs("onThirdAccountLogin", account + ";" + data);
			}
		});
	}

	private static void InfoToJs(String command, String content)
	{
		// Content is Java-escaped so that quotes or newlines cannot end the string literal early.
		// The leading && check skips the call when the callback object is absent.
		String js = "cc.AndroidNativeCallBack && cc.AndroidNativeCallBack.InfoToJs(\"" + command + "\",\"" + StringEscapeUtils.escapeJava(content) + "\")";
		Log.d(TAG, "InfoToJs js = " + js);
		Cocos2dxJavascriptJavaBridge.evalString(js);
	}
}
