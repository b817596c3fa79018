// Stand-in for the union SDK host's UserInfo (the host is not served anywhere).
package com.elbeto.sdk.union.bridge;

/** The user that the host's sign-in server verified. */
public class UserInfo {
    private final String userId;

    public UserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
