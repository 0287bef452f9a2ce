// Stand-in for the WlMusic library's application class (only excuteGetToken): there is no
// music service to fetch a token from, so it does nothing.
package com.ywl5320.wlmusic.app;

public class WlMyApplication {
    public static void excuteGetToken() {
    }
}
