/*
 * Query-string fragments for server actions, each naming a controller through ct and an action
 * through ac, with the host held separately in baseUrl. Every field is public, static and not
 * final, so any code can reassign an address at run time.
 */
package com.tellerel.sdk2;

public class ApiEndpoints {
    /**
     * Starts empty, so the fragments carry no host until this is set; each fragment begins with a
     * question mark and fits after a base address that has no query of its own.
     */
    public static String baseUrl = "";
    public static String  gameUserTimerUrl = "?ct=sdk2023&ac=game_user_timer";
    public static String appLoginUrl = "?ct=sdk2023&ac=AppLogin";
    public static String mobileLoginUrl = "?ct=sdk2023&ac=Mobile_login";
    public static String loginUrl = "?ct=sdk2023&ac=login";
    public static String regUrl = "?ct=sdk2023&ac=reg";
    public static String usernameUrl = "?ct=sdk2023&ac=username";
    public static String idcardUrl = "?ct=sdk2023&ac=Idcard";
    public static String smallListUrl = "?ct=sdk2023&ac=Small_list";
    public static String sendSmsUrl = "?ct=sdk2023&ac=sendsms";
    public static String userTokenUrl = "?ct=sdk2023&ac=user_token";
    public static String userUrl = "?ct=sdk2023&ac=user";
    public static String smallAddUrl = "?ct=sdk2023&ac=Small_add";
    public static String idcardInfoUrl = "?ct=sdk2023&ac=idcard_info";
    public static String editIdcardUrl = "?ct=sdk2023&ac=edit_idcard";
    public static String bindMobileUrl = "?ct=sdk2023&ac=BindMobile";
    public static String signMobileUrl = "?ct=sdk2023&ac=SignMobile";
    public static String payUrl = "?ct=sdk2023&ac=pay";
    public static String newsUrl = "?ct=sdk2023&ac=news";
    public static String newsInfoUrl = "?ct=sdk2023&ac=news_info";
    public static String roleUrl = "?ct=sdk2023&ac=role";
    /**
     * Unlike every other fragment here, this one selects the sdk controller rather than sdk2023.
     */
    public static String walletUrl = "?ct=sdk&ac=wallet";
    public static String paycoinUrl = "?ct=sdk2023&ac=paycoin";
    public static String paycoinGoUrl = "?ct=sdk2023&ac=paycoin_go";
    public static String retrieveUrl = "?ct=sdk2023&ac=Retrieve";
    public static String checkWhuidUrl = "?ct=sdk2023&ac=checkwhuid";
    public static String heartbeatUrl = "?ct=sdk2023&ac=heartbeat";
}
