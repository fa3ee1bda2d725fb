/*
 * Tests WeChat sign-in, with answer playing WeChat's side of the exchange. answer packs a
 * SendAuth.Resp and the sender extras into an intent, starts WXEntryActivity with it and expects
 * the activity to finish. The test then reads the last onThirdAccountLogin call that reached JS. A
 * successful answer forwards weChat;code and a cancelled one an empty pair. The wrapper's receiver
 * registration is checked first, and the remaining calls run with WeChat absent.
 */
package org.cocos2dx.javascript.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.shikudo.focusrpg.google.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import org.cocos2dx.javascript.AppTestBase;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** WeChat sign-in, with the test playing WeChat's answer to the auth request. */
public class WeChatSDKTest extends AppTestBase {

    /** Starts WXEntryActivity as WeChat does with its answer. */
    private static void answer(int errCode, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the bundle that becomes the intent's extras.
        resp.toBundle(bundle);
        String wechat = "com.tencent.mm";
        // The check sum is the MD5 of characters 1 to 8 of the SDK version, sender package and a
        // constant. It is sent as 32 lowercase hex digits, and %032x keeps the leading zeros that
        // BigInteger would drop.
        String sum = ("" + Build.SDK_INT + wechat + "mMcShCsTr").substring(1, 9);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sum.getBytes());
        String hex = String.format("%032x", new BigInteger(1, md5));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra(ConstantsAPI.APP_PACKAGE, wechat)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.CHECK_SUM, hex.getBytes());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void authAnswerReachesJs() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : app.getRegisteredReceivers()) {
            // Registration is satisfied if any receiver on the application listens for the refresh
            // action.
            registered |= wrapper.intentFilter.hasAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        }
        assertTrue(registered);

        WeChatSDKWrapper.bindWeChatAccount("");
        answer(BaseResp.ErrCode.ERR_OK, "c0de");
        List<String> scripts = js();
        assertEquals(call("onThirdAccountLogin", "weChat;c0de"), scripts.get(scripts.size() - 1));

        // A cancelled answer carries no code, so JS gets ";" with both parts empty.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        scripts = js();
        assertEquals(call("onThirdAccountLogin", ";"), scripts.get(scripts.size() - 1));

        // WeChat is not installed here, and the remaining calls must still run without throwing.
        // idle drains any work they posted.
        assertFalse(WeChatSDKWrapper.isWXAppInstalled());
        WeChatSDKWrapper.openWeChatInfo();
        WeChatSDKWrapper.unbindWeChatAccount("");
        idle();
    }
}
