/*
 * Tells whether the current process is the app's main process by comparing the app's configured
 * process name with the running process's name.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Application;
import android.content.Context;

public class MainProcessUtil {

    /**
     * 当前进程是否为应用的主进程
     */
    public static boolean isMainProcess(Context context) {
        return context.getApplicationInfo().processName.equals(Application.getProcessName());
    }
}
