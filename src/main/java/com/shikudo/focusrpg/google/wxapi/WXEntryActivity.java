package com.shikudo.focusrpg.google.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.wechat.WeChatSDK;
import org.cocos2dx.javascript.wechat.WeChatSDKWrapper;

/**
 * WeChat starts this activity with its answer to the auth request that WeChatSDK.signInWeChat
 * sends. The answer goes to JS through WeChatSDKWrapper.toConnectAccount.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WeChat may start this in a new process, where no api exists yet.
        WeChatSDK.getInstance().initWeChatApi(this);
        WeChatSDK.getInstance().api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WeChatSDK.getInstance().api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp errCode = " + resp.errCode);
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The app sends WeChat only auth requests, so the answer is a SendAuth.Resp. JS
            // receives "weChat;<code>".
            WeChatSDKWrapper.toConnectAccount(WeChatSDKWrapper.Account_WeChat, ((SendAuth.Resp) resp).code);
        } else {
            // Reported like AccountHelper's failures: JS receives ";".
            WeChatSDKWrapper.toConnectAccount("", "");
        }
        finish();
    }
}
