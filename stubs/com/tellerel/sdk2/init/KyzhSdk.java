// Stand-in for the channel SDK's KyzhSdk (the channel SDK is a sign-in and billing service, not served anywhere).
package com.tellerel.sdk2.init;

import android.app.Application;

public class KyzhSdk {
    static Application application;

    /** Takes the application that KyzhLib.init needs. */
    public static void init(Application app) {
        application = app;
    }
}
