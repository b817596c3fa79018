// Stand-in for the channel SDK's AccountListener (the channel SDK is not served anywhere).
package com.tellerel.sdk2.listener;

public interface AccountListener {
    void success(String token, String uid);

    void error(String msg);
}
