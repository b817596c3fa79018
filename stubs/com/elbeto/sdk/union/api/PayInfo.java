// Stand-in for the union SDK host's PayInfo (the host is not served anywhere).
package com.elbeto.sdk.union.api;

/** A pay request as the game hands it to the host. */
public class PayInfo {
    private final String serverPayData;
    private final String serverId;
    private final String roleId;

    public PayInfo(String serverPayData, String serverId, String roleId) {
        this.serverPayData = serverPayData;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }
}
