// Stand-in for the channel SDK's GuestLoginListener (the channel SDK is not served anywhere).
package com.tellerel.sdk2.listener;

public interface GuestLoginListener {
    void success();

    void error(String msg);
}
