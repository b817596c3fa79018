/*
 * Robolectric tests drive G3699SDKPlugin through the calls a host makes, and check three things:
 * what the game hears, what KyzhLib logs and the plugin's private init state. setUp builds an
 * activity and a plugin joined with valid params. Every joined plugin's listeners write into the
 * one heard queue, and next() takes results from it in arrival order. KyzhLib keeps its state in
 * static fields, so all plugins in a test share one channel. One plugin's init can therefore
 * change how another plugin's login goes.
 */
package com.elbeto.sdk.union.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin.TokenVerifyResponse;
import com.elbeto.sdk.union.plugin.G3699SDKPlugin.SDKInitState;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.init.KyzhSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class G3699SDKPluginTest {
    /**
     * KyzhLib.init needs all three keys non-empty and KyzhSdk.application set, and then logs "init
     * appId=1001 -> true".
     */
    static final String PARAMS = "{\"appId\":\"1001\",\"loginKey\":\"lk\",\"payKey\":\"pk\"}";
    /**
     * The tests expect attach to become the product id gem60, money the price 6 and extinfo the
     * extra x1, as the startPay log lines show.
     */
    static final String PAY = "{\"money\":\"6\",\"attach\":\"gem60\",\"extinfo\":\"x1\"}";
    /**
     * With an empty appId, KyzhLib.init clears its initialized flag and calls the listener's
     * error().
     */
    static final String NO_APP_ID = "{\"appId\":\"\",\"loginKey\":\"lk\",\"payKey\":\"pk\"}";

    /**
     * Holds "what msg" for SdkListener results, and the bare words "logout" or "exit" from the
     * logout and exit listeners.
     */
    final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    Activity activity;
    G3699SDKPlugin plugin;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = join(new G3699SDKPlugin(activity), PARAMS);
    }

    @After
    public void tearDown() {
        // KyzhLib's paid flag is static, so this puts billing back to answering "unpaid" after a
        // test that set it paid.
        KyzhLib.setPaidForTest(false);
    }

    /** The host's part: params, activity and the game's listeners, then the application start. */
    G3699SDKPlugin join(G3699SDKPlugin p, String params) {
        p.setSDKParams(params);
        p.setCurrentActivity(activity);
        p.setSdkListener((what, msg) -> heard.add(what + " " + msg));
        p.setOnSdkLogoutListener(msg -> heard.add("logout"));
        p.onApplicationCreate(activity.getApplication());
        return p;
    }

    String next() throws InterruptedException {
        // Gives null after five seconds of silence. Callers that call startsWith on the result
        // then fail with a NullPointerException rather than an assertion message.
        return heard.poll(5, TimeUnit.SECONDS);
    }

    Field initStateField() throws Exception {
        // The private field is found by name at run time, so renaming it in the plugin breaks
        // these tests only when they run.
        Field state = G3699SDKPlugin.class.getDeclaredField("mSDKInitState");
        state.setAccessible(true);
        return state;
    }

    SDKInitState initState() throws Exception {
        return (SDKInitState) initStateField().get(plugin);
    }

    /** The channel's last call of that name as its stand-in logs it, or null. */
    String channel(String call) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("KyzhLib");
        // Scanning from the newest entry means a repeated call yields its latest line. The match
        // is by prefix, so "init" matches any message that starts with it.
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith(call)) {
                return logs.get(i).msg;
            }
        }
        return null;
    }

    /**
     * Leaves the plugin logged in with server s1 and role r1 reported, which the pay and logout
     * tests then expect to be cached or cleared.
     */
    void loginAndReportRole() throws InterruptedException {
        plugin.login(activity);
        assertTrue(next().startsWith("loginSuccess "));
        plugin.onReportRoleInfo(new RoleInfo("enter", "s1", "S1", "r1", "Hero", "9", "100"));
    }

    @Test
    public void applicationStartHandsTheParamsAndApplicationToTheChannel() throws Exception {
        // KyzhSdk.application is package-private and static, so it is reset by reflection. Init
        // then fails whatever an earlier test set.
        Field application = KyzhSdk.class.getDeclaredField("application");
        application.setAccessible(true);
        application.set(null, null);
        plugin = new G3699SDKPlugin(activity);
        plugin.setSDKParams(PARAMS);
        // Without onApplicationCreate, KyzhSdk still has no application, so channel init fails.
        plugin.onCreate(activity);
        assertEquals(SDKInitState.INIT_FAIL, initState());

        plugin.onApplicationCreate(activity.getApplication());
        plugin.onCreate(activity);
        assertEquals(SDKInitState.INIT_SUCCESS, initState());
        assertEquals("init appId=1001 -> true", channel("init"));
    }

    @Test
    public void channelInitFromOnStartIsTriedAgainAfterAFailure() throws Exception {
        plugin = join(new G3699SDKPlugin(activity), NO_APP_ID);
        // onStart also tries channel init. The empty appId makes it fail.
        plugin.onStart(activity);
        assertEquals(SDKInitState.INIT_FAIL, initState());

        // Re-joining sets valid params on the same plugin. Because the state is INIT_FAIL, login
        // tries init again before signing in.
        join(plugin, PARAMS).login(activity);
        assertEquals(SDKInitState.INIT_SUCCESS, initState());
        assertTrue(next().startsWith("loginSuccess "));
    }

    @Test
    public void aCallWhileInitIsRunningStartsNoSecondInit() throws Exception {
        // Forcing INIT_ING checks that neither onCreate nor login calls KyzhLib.init, and that the
        // game hears nothing within 300 ms.
        initStateField().set(plugin, SDKInitState.INIT_ING);
        plugin.onCreate(activity);
        plugin.login(activity);
        assertNull(channel("init"));
        assertEquals(SDKInitState.INIT_ING, initState());
        assertNull(heard.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void loginMakesTheUserCurrentBeforeTheGameHearsAndASecondLoginIsIgnored() throws Exception {
        // This listener records isLogin() at callback time, so "true" proves the user was set
        // before the game was told.
        plugin.setSdkListener((what, msg) -> heard.add(what + " " + plugin.isLogin()));
        plugin.login(activity);
        assertEquals("loginSuccess true", next());
        plugin.login(activity);
        assertNull(heard.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void initAndChannelLoginErrorsFailTheLogin() throws Exception {
        // This init succeeds and sets KyzhLib's static initialized flag.
        plugin.onCreate(activity);
        // A second plugin with no appId fails its init and reports the init failure text instead
        // of signing in.
        join(new G3699SDKPlugin(activity), NO_APP_ID).login(activity);
        assertEquals("loginFailed 渠道SDK初始化失败。", next());
        // That failed init left the channel uninitialized, so it answers the next login with an error.
        plugin.login(activity);
        assertEquals("loginFailed 登录失败（not initialized）。", next());

        // A third plugin's successful init sets the shared flag again, so the first plugin's login
        // succeeds.
        join(new G3699SDKPlugin(activity), PARAMS).onCreate(activity);
        plugin.login(activity);
        assertTrue(next().startsWith("loginSuccess "));
    }

    @Test
    public void aRefusedTokenOrAVerifyFaultFailsTheLogin() throws Exception {
        G3699SDKPlugin refused = join(new G3699SDKPlugin(activity) {
            @Override
            protected TokenVerifyResponse tokenVerify(Activity a, String url, Hashtable<String, Object> params) {
                // Emptying the token before super makes AbsSDKPlugin.tokenVerify refuse it, and
                // its respMsg is what the game hears.
                params.put("token", "");
                return super.tokenVerify(a, url, params);
            }
        }, PARAMS);
        refused.login(activity);
        assertEquals("loginFailed token is empty", next());
        // The game may try again after a refused token.
        refused.login(activity);
        assertEquals("loginFailed token is empty", next());

        join(new G3699SDKPlugin(activity) {
            @Override
            protected TokenVerifyResponse tokenVerify(Activity a, String url, Hashtable<String, Object> params) {
                // A throwing verify is expected to become the fixed failure text, not an uncaught
                // exception.
                throw new IllegalStateException("sign-in server down");
            }
        }, PARAMS).login(activity);
        assertEquals("loginFailed 登录失败。", next());
        assertFalse(plugin.isLogin());
    }

    @Test
    public void logoutClearsTheUserAndCachedIdsAndTellsTheGame() throws Exception {
        loginAndReportRole();
        plugin.logout(activity);
        assertEquals("logout", next());
        assertFalse(plugin.isLogin());
        // An empty serverId reaching startPay shows that logout cleared the cached s1. The roleId
        // r2 given here is used as is.
        plugin.pay(activity, new PayInfo(PAY, "", "r2"));
        assertEquals("startPay productId=gem60 serverId= price=6 roleId=r2 extra=x1", channel("startPay"));
    }

    @Test
    public void logoutWithoutAGameListenerRestartsTheApp() throws Exception {
        // With no logout listener, logout is expected to fall back to restartApp. That relaunches
        // the activity's own class with NEW_TASK|CLEAR_TASK and finishes it.
        plugin.setOnSdkLogoutListener(null);
        loginAndReportRole();
        plugin.logout(activity);
        // Robolectric records started intents instead of launching them, so the restart can be
        // read back here.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountSwitchInTheChannelClearsAndTellsLikeLogout() throws Exception {
        loginAndReportRole();
        // switchAccount calls the listener the plugin registered with setChangeAmountListener.
        KyzhLib.switchAccount();
        assertEquals("logout", next());
        assertFalse(plugin.isLogin());
        // Billing is unpaid, so this queues a payFailed result. That result comes out of next()
        // before the login's loginSuccess.
        plugin.pay(activity, new PayInfo(PAY, "", ""));
        assertEquals("startPay productId=gem60 serverId= price=6 roleId= extra=x1", channel("startPay"));
        plugin.login(activity);
        assertTrue(next().startsWith("payFailed "));
        assertTrue(next().startsWith("loginSuccess "));
    }

    @Test
    public void payTakesMissingIdsFromTheRoleReportAndAnswersAsBillingDoes() throws Exception {
        loginAndReportRole();
        plugin.pay(activity, new PayInfo(PAY, "", ""));
        assertEquals("startPay productId=gem60 serverId=s1 price=6 roleId=r1 extra=x1", channel("startPay"));
        // KyzhLib's "unpaid" error is expected inside the plugin's own pay-failure text.
        assertEquals("payFailed 支付失败（unpaid）。", next());

        KyzhLib.setPaidForTest(true);
        // The explicit ids s2 and r2 replace the cached s1 and r1. paySuccess carries a null msg
        // because notifyPaySuccess passes null.
        plugin.pay(activity, new PayInfo(PAY, "s2", "r2"));
        assertEquals("startPay productId=gem60 serverId=s2 price=6 roleId=r2 extra=x1", channel("startPay"));
        assertEquals("paySuccess null", next());
    }

    @Test
    public void payFailsOnEmptyOrNonJsonData() throws Exception {
        plugin.pay(activity, new PayInfo("", "s1", "r1"));
        assertEquals("payFailed server pay data is null。", next());
        plugin.pay(activity, new PayInfo("not json", "s1", "r1"));
        // Non-JSON data also fails before the channel is called, so no startPay line is logged.
        assertTrue(next().startsWith("payFailed "));
        assertNull(channel("startPay"));
    }

    @Test
    public void roleReportSendsEmptyFieldsAsEmptyAndLevelOneAndNullNothing() {
        // Expected mapping: null or empty names become empty, a null level becomes 1 and a null
        // power becomes an empty strengthVal.
        plugin.onReportRoleInfo(new RoleInfo("enter", "s1", null, "r1", "", null, null));
        assertEquals("pushRoleInfo roleName= roleId=r1 roleLevel=1 strengthVal= serverId=s1 serverName=",
                channel("pushRoleInfo"));
        // The log is cleared so that a null report can be shown to reach pushRoleInfo not at all.
        ShadowLog.clear();
        plugin.onReportRoleInfo(null);
        assertNull(channel("pushRoleInfo"));
    }

    @Test
    public void exitTellsTheGame() throws Exception {
        // A null RoleInfo is passed, and the game's exit listener is still expected to be called.
        plugin.exit(activity, null, () -> heard.add("exit"));
        assertEquals("exit", next());
    }
}
