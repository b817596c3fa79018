// Stand-in for the channel SDK's KyzhLib (the channel SDK is a sign-in and billing service, not served anywhere).
// It keeps its accounts in memory; callbacks come back on the calling thread.
package com.tellerel.sdk2.init;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.LogoutListener;
import com.tellerel.sdk2.listener.PayListener;

import java.util.UUID;

public class KyzhLib {
    private static final String TAG = "KyzhLib";
    private static boolean initialized;
    private static int account = 1;
    private static boolean loggedIn;
    private static boolean paid;
    private static LogoutListener changeAccountListener;

    public static void init(Activity activity, String appId, String loginKey, String payKey,
                            boolean isVertical, boolean isLogout, InitListener listener) {
        initialized = KyzhSdk.application != null && !TextUtils.isEmpty(appId)
                && !TextUtils.isEmpty(loginKey) && !TextUtils.isEmpty(payKey);
        Log.d(TAG, "init appId=" + appId + " -> " + initialized);
        if (initialized) {
            listener.success();
        } else {
            listener.error();
        }
    }

    public static void startLogin(AccountListener listener) {
        if (!initialized) {
            listener.error("not initialized");
            return;
        }
        loggedIn = true;
        listener.success(UUID.randomUUID().toString(), "uid" + account);
    }

    public static void logOut(LogoutListener listener) {
        if (!loggedIn) {
            listener.error("not logged in");
            return;
        }
        loggedIn = false;
        listener.success();
    }

    public static void setChangeAmountListener(LogoutListener listener) {
        changeAccountListener = listener;
    }

    /** The user switches to another account in the channel's own UI. */
    public static void switchAccount() {
        loggedIn = false;
        account++;
        changeAccountListener.success();
    }

    /** Billing answers unpaid unless a test's own call sets it paid. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static void startPay(Activity activity, String productId, String serverId, String price,
                                String roleId, String extra, PayListener listener) {
        Log.d(TAG, "startPay productId=" + productId + " serverId=" + serverId + " price=" + price
                + " roleId=" + roleId + " extra=" + extra);
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(productId)) {
            listener.error("price or product is empty");
        } else if (!paid) {
            listener.error("unpaid");
        } else {
            listener.success(UUID.randomUUID().toString());
        }
    }

    public static void pushRoleInfo(String roleName, String roleId, String roleLevel, String strengthVal,
                                    String serverId, String serverName, GuestLoginListener listener) {
        Log.d(TAG, "pushRoleInfo roleName=" + roleName + " roleId=" + roleId + " roleLevel=" + roleLevel
                + " strengthVal=" + strengthVal + " serverId=" + serverId + " serverName=" + serverName);
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
            listener.error("role or server id is empty");
        } else {
            listener.success();
        }
    }
}
