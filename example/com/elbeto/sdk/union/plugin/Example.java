// The start: under Robolectric this does the union SDK host's part for G3699SDKPlugin, forwards the game's calls
// and prints what the game hears. Run it with the README's example command.
package com.elbeto.sdk.union.plugin;

import android.app.Activity;

import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Holds what the listeners pass to the game: "what msg" strings, or the bare words "logout"
     * and "exit". show() takes them one at a time.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    @Test
    public void run() throws InterruptedException {
        // Sends android.util.Log output, including KyzhLib's channel lines, to the console.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        G3699SDKPlugin plugin = new G3699SDKPlugin(activity);
        // KyzhLib.init fails if any of these three keys is empty.
        plugin.setSDKParams("{\"appId\":\"1001\",\"loginKey\":\"login-key\",\"payKey\":\"pay-key\"}");
        plugin.setCurrentActivity(activity);
        plugin.setSdkListener((what, msg) -> heard.add(what + " " + msg));
        plugin.setOnSdkLogoutListener(msg -> heard.add("logout"));

        // This must come before onCreate and login, or KyzhSdk has no application and channel init
        // fails.
        plugin.onApplicationCreate(activity.getApplication());
        plugin.onCreate(activity);
        plugin.login(activity);
        show("login");
        plugin.onReportRoleInfo(new RoleInfo("levelUp", "s1", "Server 1", "r1", "Hero", "", "100"));
        show("role report");
        // Billing answers unpaid unless set paid, so this pay ends in payFailed.
        plugin.pay(activity, new PayInfo("{\"money\":\"6\",\"attach\":\"gem60\",\"extinfo\":\"order-1\"}", "", ""));
        show("pay");
        plugin.logout(activity);
        show("logout");
        plugin.exit(activity, null, () -> heard.add("exit"));
        show("exit");
    }

    private void show(String call) throws InterruptedException {
        // Waits up to two seconds. A call that reports nothing prints "nothing", and a later
        // result would be printed under the next call.
        String what = heard.poll(2, TimeUnit.SECONDS);
        System.out.println(">> " + call + " -> the game hears: " + (what == null ? "nothing" : what));
    }
}
