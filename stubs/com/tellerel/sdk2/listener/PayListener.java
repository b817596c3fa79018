// Stand-in for the channel SDK's PayListener (the channel SDK is not served anywhere).
package com.tellerel.sdk2.listener;

public interface PayListener {
    void success(String orderId);

    void error(String msg);
}
