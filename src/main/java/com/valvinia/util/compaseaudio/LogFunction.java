/*
 * Sends every message to LogUtils.e, the error overloads included; the Exception overload logs its
 * toString text, so a null exception throws NullPointerException.
 */
package com.valvinia.util.compaseaudio;

import com.valvinia.util.LogUtils;

public class LogFunction {
    public static void log(String TAG, String Message) {
        LogUtils.e(TAG, Message);
    }

    public static void error(String TAG, String Message) {
        log(TAG, Message);
    }

    public static void error(String TAG, Exception Message) {
        LogUtils.e(TAG, Message.toString());
    }

}
