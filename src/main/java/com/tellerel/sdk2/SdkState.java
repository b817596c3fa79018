/*
 * Process-wide SDK state kept in public static, non-final fields that any code reads and writes
 * directly, covering readiness, login, payment, user identity and session details.
 */
package com.tellerel.sdk2;

import com.tellerel.sdk2.beans.Config;
import com.tellerel.sdk2.beans.SmallBean;

public class SdkState {
    public static String version = "V-1.0.2";
    public static SmallBean.Data.Small_list smallList;
    public static Config.Data configData;
    /**
     * These three flags are boxed Booleans that start false; fields with no initializer start
     * null, and startTime starts at zero.
     */
    public static Boolean isSdkReady = false;
    public static Boolean isPaying = false;
    public static Boolean isLoggedIn = false;
    public static String userName = "";
    public static String userToken = "";
    public static String idCard = "";
    public static String mobile = "";
    public static String callbackUrl;
    public static String sessionId = "";
    public static String channelId = "";
    public static String gameId = "";
    public static String serverId;
    public static String roleId;
    public static String payChannel;
    public static boolean isInitialized = false;
    public static boolean isEnabled = true;
    public static long startTime;
}
