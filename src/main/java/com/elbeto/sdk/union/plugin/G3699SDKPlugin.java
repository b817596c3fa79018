/*
 * Adapts a channel SDK (KyzhSdk and KyzhLib) to the AbsSDKPlugin bridge. Keys are read from the
 * plugin's JSON params at application start, and the channel SDK is initialized lazily from
 * onCreate or login. Login, logout, payment and role reporting are forwarded to KyzhLib, and
 * channel callbacks are held in final listener fields that turn results into the bridge's notify
 * calls. A token from channel login is verified on a worker thread before the user is set. Shared
 * state covers the init state, the pending init listener, the channel login flag and cached server
 * and role ids that fill gaps in payment requests.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.init.KyzhSdk;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.LogoutListener;
import com.tellerel.sdk2.listener.PayListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class G3699SDKPlugin extends AbsSDKPlugin {

    /**
     * Set by the first onCreate and never cleared, so onStart runs onCreate only when the
     * lifecycle skipped it.
     */
    private boolean mOnCreateInvoke;
    /**
     * Receives the result of the running init. It is overwritten on every initChannelSDK call,
     * before the state checks, so mInitListener notifies the latest caller.
     */
    private OnEventChainListener mOnLoginEventChainListener;
    private String mAppId;
    private String mLoginKey;
    private String mPayKey;
    /**
     * Filled from the last non-null role report and cleared by resetCache; pay falls back to these
     * when the caller gives no server or role id.
     */
    private String mCacheServerId;
    private String mCacheRoleId;
    // 渠道SDK自身的登录状态
    private boolean isLogin = false;

    public G3699SDKPlugin(Context context) {
        super(context);
    }

    /**
     * 表示sdk的初始化状态
     */
    public enum SDKInitState {
        UN_INIT, INIT_ING, INIT_SUCCESS, INIT_FAIL
    }

    /**
     * Goes from UN_INIT to INIT_ING in initChannelSDK, then to INIT_SUCCESS or INIT_FAIL in
     * mInitListener. INIT_FAIL is not final, because the next initChannelSDK call starts init
     * again.
     */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;

    @Override
    public void onApplicationCreate(Application application) {
        debug("onApplicationCreate");
        // 仅在主进程中初始化
        if (MainProcessUtil.isMainProcess(application)) {
            // If the params are empty or not valid JSON, the three keys stay null, yet
            // KyzhSdk.init still runs and KyzhLib.init later receives the nulls; optString turns
            // absent keys into empty strings.
            String sdkParams = getSDKParams();
            if (!TextUtils.isEmpty(sdkParams)) {
                try {
                    JSONObject jsonObject = new JSONObject(sdkParams);
                    mAppId = jsonObject.optString("appId");
                    mLoginKey = jsonObject.optString("loginKey");
                    mPayKey = jsonObject.optString("payKey");
                    debug("appId：" + mAppId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //重要 初始化sdk所需的参数
            KyzhSdk.init(application);
        }
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
        mOnCreateInvoke = true;
        // Passing null means the init result is only recorded in mSDKInitState, with no follow-up
        // action.
        initChannelSDK(activity, null);
    }

    @Override
    public void onStart(Activity activity) {
        if (!mOnCreateInvoke) {
            onCreate(activity);
        }
        debug("onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        debug("onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
    }

    @Override
    public void login(Activity activity) {
        debug("login");
        // Login waits for init: if init has already succeeded the callback runs at once, if init
        // is running the callback is stored and fired by mInitListener, and otherwise init is
        // started first.
        initChannelSDK(activity, new OnEventChainListener() {
            @Override
            public void onExecute(boolean success, String s) {
                if (success) {
                    // isLogin tracks the channel SDK's own login. It is set as soon as the channel
                    // reports success, so login calls are ignored until a logout, a login error or
                    // a failed token verification clears it.
                    if (isLogin) {
                        debug("sdk已经登录成功，请勿重复登录");
                        return;
                    }
                    //重要 调用登录接口
                    KyzhLib.startLogin(mLoginListener);
                } else {
                    // Reached when channel init fails; the message is the one passed by
                    // mInitListener.error.
                    notifyLoginFailed(s);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        debug("logout");
        //重要
        KyzhLib.logOut(mLogoutListener);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        debug("pay");
        String data = payInfo.getServerPayData();
        if (TextUtils.isEmpty(data)) {
            notifyPayFailed("server pay data is null。");
        } else {
            try {
                // For data {"money":"6","attach":"p1"}, price is "6", productId is "p1" and extra
                // is "" because extinfo falls back to an empty string; money and attach also
                // become "" when absent.
                JSONObject jsonObject = new JSONObject(data);
                //金额
                String price = jsonObject.optString("money");
                String productId = jsonObject.optString("attach");
                String extra = jsonObject.optString("extinfo", "");

                String serverId;
                String roleID;
                //透传区服id和角色id
                if (TextUtils.isEmpty(payInfo.getServerId()) && !TextUtils.isEmpty(mCacheServerId)) {
                    debug("CP支付传的区服id为空，用缓存的区服id代替");
                    serverId = mCacheServerId;
                } else {
                    serverId = payInfo.getServerId();
                }
                if (TextUtils.isEmpty(payInfo.getRoleId()) && !TextUtils.isEmpty(mCacheRoleId)) {
                    debug("CP支付传的角色id为空，用缓存的角色id代替");
                    roleID = mCacheRoleId;
                } else {
                    roleID = payInfo.getRoleId();
                }

                //重要 调用充值接口
                KyzhLib.startPay(activity, productId, serverId, price, roleID, extra, mPayListener);
            } catch (Exception e) {
                e.printStackTrace();
                debug("pay->catch->" + e.getMessage());
                // Malformed JSON throws a JSONException that is caught here, so the game gets a
                // pay failure carrying the exception message or a default text.
                notifyPayFailed(!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "支付失败。");
            }
        }
    }

    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null) {
            debug("JingTanHuYuSDKPlugin.onReportRoleInfo->" + roleInfo.getType());
            // Caching happens before reporting, so the ids are available to pay even if the
            // channel upload fails.
            mCacheServerId = roleInfo.getServerId();
            mCacheRoleId = roleInfo.getRoleId();
            debug("缓存角色信息->cacheServerId=" + mCacheServerId + ",cacheRoleId=" + mCacheRoleId);
        } else {
            debug("JingTanHuYuSDKPlugin.onReportRoleInfo->null");
        }
        //重要 上报数据
        reportRoleInfo(roleInfo);
    }

    @Override
    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener) {
        debug("退出");
        super.exit(activity, roleInfo, onExitListener);
    }

    /**
     * token验证登录
     */
    private void tokenCheck(final String token) {
        // Runs on a new thread, so notifyLoginSuccess or notifyLoginFailed is called from that
        // thread, not the caller's. Every failure path (failed response, null response, exception)
        // clears isLogin, so a later login can try again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("token", token);
                    TokenVerifyResponse tokenVerifyResponse = tokenVerify(getCurrentActivity(), "", params);
                    if (tokenVerifyResponse != null) {
                        if (tokenVerifyResponse.isSuccess()) {
                            // The verified response becomes the current user before the game is
                            // notified, so the user is already set when the callback arrives.
                            UserInfo user = createUsdkUserInfo(tokenVerifyResponse);
                            setCurrentUser(user);
                            notifyLoginSuccess(user);
                        } else {
                            isLogin = false;
                            notifyLoginFailed(tokenVerifyResponse.getRespMsg());
                        }
                    } else {
                        isLogin = false;
                        notifyLoginFailed("登录失败。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isLogin = false;
                    notifyLoginFailed("登录失败。");
                }
            }
        }).start();
    }

    /**
     * 上报角色信息的回调接口
     */
    private final GuestLoginListener mReportRoleListener = new GuestLoginListener() {

        //上传成功
        @Override
        public void success() {
            debug("渠道SDK上传角色成功");
        }

        //上传失败
        @Override
        public void error(String s) {
            debug("渠道SDK上传角色失败->s:" + s);
        }
    };

    private void reportRoleInfo(RoleInfo role) {
        // A null role reaches here after onReportRoleInfo has logged it; nothing is sent to the
        // channel.
        if (role == null) {
            return;
        }
        // Empty fields are sent as "" rather than null. For example, a role with an empty level
        // and a power of "500" is pushed with level "1" and strength "500".
        String serverId = TextUtils.isEmpty(role.getServerId()) ? "" : role.getServerId();
        String serverName = TextUtils.isEmpty(role.getServerName()) ? "" : role.getServerName();
        String roleId = TextUtils.isEmpty(role.getRoleId()) ? "" : role.getRoleId();
        String roleName = TextUtils.isEmpty(role.getRoleName()) ? "" : role.getRoleName();
        //角色等级为空时默认为1
        String roleLevel = TextUtils.isEmpty(role.getRoleLevel()) ? "1" : role.getRoleLevel();
        String strengthVal = TextUtils.isEmpty(role.getRolePower()) ? "" : role.getRolePower();
        //重要 请在合适的地方上传角色数据
        KyzhLib.pushRoleInfo(roleName, roleId, roleLevel, strengthVal, serverId, serverName,
                mReportRoleListener);
    }

    /**
     * 登录监听
     */
    private final AccountListener mLoginListener = new AccountListener() {
        @Override
        public void success(String token, String uid) {
            debug("渠道SDK登录成功->uid:" + uid);
            // Set before the token is verified, so a second login made during verification is
            // ignored.
            isLogin = true;
            //登录成功，透传token到后台验证
            tokenCheck(token);
        }

        @Override
        public void error(String s) {
            // Clearing the flag lets the next login call start the channel login again.
            isLogin = false;
            notifyLoginFailed("登录失败（" + s + "）。");
        }
    };

    /**
     * 切换账号监听
     */
    private final LogoutListener mChangeAccountListener = new LogoutListener() {
        // Registered with KyzhLib only after init succeeds, so account switches from the channel
        // are handled only once init has finished.
        @Override
        public void success() {
            //成功之后，清理保存的一些数据，通知游戏进行重新登陆 或者重启游戏。
            isLogin = false;
            // isLogin() here is the inherited method, not the field cleared on the line above.
            if (isLogin()) {
                //调用切换账号时，需要清空当前用户信息
                setCurrentUser(null);
            }
            //清掉区服id和角色id等缓存
            resetCache();
            // With no game logout listener the app is restarted instead, so the game is not left
            // holding the old session.
            if (getOnSdkLogoutListener() != null) {
                debug("渠道SDK账号切换成功->通知游戏登出");
                getOnSdkLogoutListener().onLogout(null);
            } else {
                debug("渠道SDK账号切换成功->getOnSdkLogoutListener() is null");
                restartApp(getCurrentActivity());
            }
        }

        @Override
        public void error(String s) {
            debug("渠道SDK账号切换失败->s:" + s);
        }
    };

    /**
     * 登出监听
     */
    private final LogoutListener mLogoutListener = new LogoutListener() {
        // Does the same cleanup as mChangeAccountListener, but it is triggered by the game's own
        // logout call rather than by the channel.
        @Override
        public void success() {
            //成功之后，清理保存的一些数据，通知游戏进行重新登陆 或者重启游戏。
            isLogin = false;
            if (isLogin()) {
                //登出时，需要清空当前用户信息
                setCurrentUser(null);
            }
            //清掉区服id和角色id等缓存
            resetCache();
            if (getOnSdkLogoutListener() != null) {
                debug("渠道SDK账号登出成功->通知游戏登出");
                getOnSdkLogoutListener().onLogout(null);
            } else {
                debug("渠道SDK账号登出成功->getOnSdkLogoutListener() is null");
                restartApp(getCurrentActivity());
            }
        }

        @Override
        public void error(String s) {
            debug("渠道SDK账号登出失败->s:" + s);
        }
    };

    /**
     * 支付监听
     */
    private final PayListener mPayListener = new PayListener() {
        @Override
        public void success(String s) {
            // The order id from the channel is only logged; notifyPaySuccess gets no payload.
            debug("渠道SDK支付成功->orderId:" + s);
            notifyPaySuccess();
        }

        @Override
        public void error(String s) {
            debug("渠道SDK支付失败->error:" + s);
            notifyPayFailed("支付失败（" + s + "）。");
        }
    };

    /**
     * 重置缓存的区服和角色id
     */
    private void resetCache() {
        // Called on logout and on account switch, so payments for a new account cannot fall back
        // to the previous account's server or role id.
        mCacheServerId = null;
        mCacheRoleId = null;
    }

    /**
     * 初始化渠道sdk
     */
    private void initChannelSDK(final Activity activity, OnEventChainListener eventChainListener) {
        mOnLoginEventChainListener = eventChainListener;
        // The stored listener is still replaced here, so a null from onCreate clears any listener
        // left from an earlier call.
        if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
            if (eventChainListener != null) {
                eventChainListener.onExecute(true, "渠道SDK已初始化成功");
            }
            return;
        }
        // A caller that arrives while init runs only swaps the stored listener (done above) and
        // returns, so KyzhLib.init is not started a second time.
        if (mSDKInitState == SDKInitState.INIT_ING) {
            debug("渠道SDK正在初始化，请稍候");
            return;
        }
        //重要 初始化
        initChannelSDK(activity);
    }

    /**
     * 初始化方法
     */
    private void initChannelSDK(Activity activity) {
        mSDKInitState = SDKInitState.INIT_ING;
        // Portrait orientation and isLogout true are fixed here rather than read from the params.
        boolean isVertical = true;
        boolean isLogout = true;
        //重要 初始化
        KyzhLib.init(activity, mAppId, mLoginKey, mPayKey, isVertical, isLogout, mInitListener);
    }

    /**
     * 初始化监听
     */
    private final InitListener mInitListener = new InitListener() {
        @Override
        public void success() {
            debug("渠道SDK初始化成功");
            //设置切换账号监听
            KyzhLib.setChangeAmountListener(mChangeAccountListener);
            mSDKInitState = SDKInitState.INIT_SUCCESS;
            if (mOnLoginEventChainListener != null) {
                mOnLoginEventChainListener.onExecute(true, "渠道SDK初始化成功。");
            }
        }

        @Override
        public void error() {
            debug("渠道SDK初始化失败");
            // A waiting login receives false and turns it into notifyLoginFailed; because the
            // state is INIT_FAIL, the next login starts init again.
            mSDKInitState = SDKInitState.INIT_FAIL;
            if (mOnLoginEventChainListener != null) {
                mOnLoginEventChainListener.onExecute(false, "渠道SDK初始化失败。");
            }
        }
    };
}
