// Stand-in for the channel SDK's LogoutListener (the channel SDK is not served anywhere).
package com.tellerel.sdk2.listener;

public interface LogoutListener {
    void success();

    void error(String msg);
}
