/*
 * Wraps the anti-addiction UI kit in a single shared instance: configureSdk stores the activity
 * and registers the result callback, and startUp then launches real-name verification using that
 * stored activity. configureSdk must run before startUp, because startUp reads m_MainActivity. The
 * callback turns SDK result codes into actions: some codes send a pass event to the JS side,
 * others restart verification, and logout is only logged.
 */
package org.cocos2dx.javascript.mytaptapsdk;

import android.util.Log;

import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.config.AntiAddictionFunctionConfig;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;

import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.focussdk.FocusSDKWrapper;
import org.cocos2dx.javascript.focussdk.queryusage.QueryUsageWrapper;
import org.cocos2dx.lib.Cocos2dxHelper;

public class MyTaptapSdk {
    private  static String TAG = "MyTaptapSdk";
    private AppActivity m_MainActivity;
    private static MyTaptapSdk instance;

    private static String gameIdentifier = "YOUR_TAPTAP_GAME_IDENTIFIER"; // 游戏唯一标识符

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static MyTaptapSdk getInstance() {
        if(instance == null) {
            instance = new MyTaptapSdk();
        }
        return instance;
    }

    private void passAndCloseBlockBtn() {
        // The pass event is posted to the Cocos GL thread, where the JS side runs, rather than
        // sent from the thread that delivered the SDK callback.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() { // 通知 JS 防沉迷已通过
                QueryUsageWrapper.InfoToJs("taptapAntiAddictionPass", "");
            }
        });
    }

    /**
     * 初始化防沉迷 SDK 并注册回调
     */
    public void configureSdk(AppActivity activity) {
        Log.d(TAG, "Init");

        m_MainActivity = activity;
        AntiAddictionFunctionConfig config =
                new AntiAddictionFunctionConfig
                        .Builder()
                        .enablePaymentLimit(false) // 游戏中是否需要防沉迷限制充值功能
                        .enableOnLineTimeLimit(false)
                        /*
                         * 是否显示切换账号按钮
                         */
                        .showSwitchAccount(false)
                        .build();
        // The callback is registered only here, so codes reach this class only after configureSdk
        // has run.
        AntiAddictionUIKit.init(
                m_MainActivity, gameIdentifier, config,
                new AntiAddictionUICallback() {
                    @Override
                    public void onCallback(
                            int code,
                            Map<String, Object> extras
                    ) { // code 回调类型，extras 扩展字段
                /*
                 * code: 500 => 实名认证并登录成功
                 * code: 1000 => 登出
                 * code: 1001 => 切换账号
                 * code: 1030 => 宵禁限制
                 * code: 1095 => 打开提示弹框
                 * code: 9002 => 实名认证中止
                 */
                        if (code == 500) {
                            Log.d(TAG, "LOGIN_SUCCESS");

                            passAndCloseBlockBtn();
                        }else if (code == 1030) {
                            Log.d(TAG, "NIGHT_STRICT");
                            passAndCloseBlockBtn();
                        }else if (code == 1095) {
                            Log.d(TAG, "OPEN_ALERT_TIP");
                            passAndCloseBlockBtn();
                        }else if (code == 1000) {
                            // 登出
                            Log.d(TAG, "LOGOUT");
                        }else if(code == 9002) {
                            // 重新启动实名认证
                            Log.d(TAG, "REAL_NAME_STOP");
                            // Aborting verification reopens it at once, so the user cannot leave
                            // the flow without finishing it.
                            startUp();
                        }else if(code == 1001) {
                            Log.d(TAG, "SWITCH_ACCOUNT");
                            // 切换账号时重新调用登录界面
                            startUp();
                        }else {
                            // Any code not listed above also counts as a pass.
                            passAndCloseBlockBtn();
                        }
                    }
                }
        );


    }

    /**
     * 获取游戏适龄
     */
    public int getUserAge() {
        // Returns the SDK's age limit for the current user as is.
        return AntiAddictionKit.currentUserAgeLimit();
    }

    /**
    * 登出当前账号
    */
    public void logout() {
        AntiAddictionUIKit.logout();
    }

    /**
     * 启动防沉迷实名认证
     */
    public void startUp() {
        Log.d(TAG, "startUp");

        // The device id from FocusSDKWrapper is passed to the SDK as the user identifier.
        String deviceId = FocusSDKWrapper.getDeviceId();

        try{
            // The false argument is passed through to the SDK unchanged.
            AntiAddictionUIKit.startup(m_MainActivity, false, deviceId);
        }catch (Exception e ){
            // The exception is only logged, so a failed startup sends no pass event to JS.
            Log.e(TAG, "startup err: "+e);
        }
    }
}
