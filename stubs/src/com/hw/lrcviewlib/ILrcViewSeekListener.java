// Stand-in for the hw lrcviewlib lyric module (com.hw.lrcviewlib), written from this app's callers:
// told when the user drags the lyrics to a line and lets go (the line and its time in ms).
package com.hw.lrcviewlib;

public interface ILrcViewSeekListener {
    void onSeek(LrcRow row, long time);
}
