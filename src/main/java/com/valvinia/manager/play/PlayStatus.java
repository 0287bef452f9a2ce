/*
 * Holds the int codes stored in mPlayStatus by the player managers.
 */
package com.valvinia.manager.play;

public class PlayStatus {
    public static final int PLAYING = 0;
    public static final int PAUSE = 1;
    public static final int STOP = 2;
    public static final int FREE = 3;
    public static final int SEEKTO = 4;
}
