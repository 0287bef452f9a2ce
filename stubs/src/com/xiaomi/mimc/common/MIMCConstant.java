package com.xiaomi.mimc.common;

/**
 * Stand-in for the Xiaomi MIMC IM SDK's constants (the SDK is not served here): only the online status of a user.
 */
public class MIMCConstant {

    public enum OnlineStatus {
        ONLINE,
        OFFLINE
    }
}
