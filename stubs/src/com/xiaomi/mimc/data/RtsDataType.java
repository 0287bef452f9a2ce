package com.xiaomi.mimc.data;

/**
 * Stand-in for the Xiaomi MIMC IM SDK's real-time call data type (the SDK is not served here). The app only names
 * it in a call listener; the stand-in carries no calls.
 */
public enum RtsDataType {
    AUDIO,
    VIDEO
}
