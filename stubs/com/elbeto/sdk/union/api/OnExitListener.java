// Stand-in for the union SDK host's OnExitListener (the host is not served anywhere).
package com.elbeto.sdk.union.api;

/** The game's answer to an exit request. */
public interface OnExitListener {
    void onExit();
}
