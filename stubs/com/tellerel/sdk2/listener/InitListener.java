// Stand-in for the channel SDK's InitListener (the channel SDK is not served anywhere).
package com.tellerel.sdk2.listener;

public interface InitListener {
    void success();

    void error();
}
