package com.xiaomi.mimc;

import com.xiaomi.mimc.common.MIMCConstant;

/**
 * Stand-in for the Xiaomi MIMC IM SDK's online status listener (the SDK is not served here).
 */
public interface MIMCOnlineStatusListener {
    /**
     * @param status ONLINE after a login with a token, OFFLINE after a logout or a login refused
     * @param reason "token-invalid" when the login had no token, else null
     */
    void statusChange(MIMCConstant.OnlineStatus status, String reason);
}
