// Stand-in for the union SDK host's AbsSDKPlugin (the host is not served anywhere): it holds what the host
// hands a channel plugin and passes the plugin's results on to the game. tokenVerify stands in for the host's
// sign-in server.
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import java.util.Hashtable;

public abstract class AbsSDKPlugin {

    /** How the game hears login and pay results: what is loginSuccess, loginFailed, paySuccess or payFailed. */
    public interface SdkListener {
        void onResult(String what, String msg);
    }

    public interface OnSdkLogoutListener {
        void onLogout(String msg);
    }

    public static class TokenVerifyResponse {
        private final boolean success;
        private final String respMsg;
        private final String userId;

        public TokenVerifyResponse(boolean success, String respMsg, String userId) {
            this.success = success;
            this.respMsg = respMsg;
            this.userId = userId;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }
    }

    private String sdkParams;
    private Activity currentActivity;
    private volatile UserInfo currentUser;
    private SdkListener sdkListener;
    private OnSdkLogoutListener onSdkLogoutListener;

    public AbsSDKPlugin(Context context) {
    }

    public void setSDKParams(String sdkParams) {
        this.sdkParams = sdkParams;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public void setSdkListener(SdkListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    public void setOnSdkLogoutListener(OnSdkLogoutListener onSdkLogoutListener) {
        this.onSdkLogoutListener = onSdkLogoutListener;
    }

    public abstract void onApplicationCreate(Application application);

    public abstract void onUSDKInit();

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void onReportRoleInfo(RoleInfo roleInfo);

    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener) {
        onExitListener.onExit();
    }

    protected void debug(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    protected String getSDKParams() {
        return sdkParams;
    }

    protected Activity getCurrentActivity() {
        return currentActivity;
    }

    protected void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    public boolean isLogin() {
        return currentUser != null;
    }

    protected void notifyLoginSuccess(UserInfo user) {
        sdkListener.onResult("loginSuccess", user.getUserId());
    }

    protected void notifyLoginFailed(String msg) {
        sdkListener.onResult("loginFailed", msg);
    }

    protected void notifyPaySuccess() {
        sdkListener.onResult("paySuccess", null);
    }

    protected void notifyPayFailed(String msg) {
        sdkListener.onResult("payFailed", msg);
    }

    protected OnSdkLogoutListener getOnSdkLogoutListener() {
        return onSdkLogoutListener;
    }

    protected void restartApp(Activity activity) {
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The sign-in server: a non-empty token is a user, whose id comes from the token. */
    protected TokenVerifyResponse tokenVerify(Activity activity, String url, Hashtable<String, Object> params) {
        Object token = params.get("token");
        if (token == null || TextUtils.isEmpty(token.toString())) {
            return new TokenVerifyResponse(false, "token is empty", null);
        }
        return new TokenVerifyResponse(true, "ok", Integer.toHexString(token.toString().hashCode()));
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        return new UserInfo(response.userId);
    }
}
