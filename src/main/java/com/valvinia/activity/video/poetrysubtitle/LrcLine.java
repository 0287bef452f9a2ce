package com.valvinia.activity.video.poetrysubtitle;

/**
 * One lyric line: shown from startMs until endMs (the next time tag; Long.MAX_VALUE for the last line).
 */
public class LrcLine {
    public final long startMs;
    public final long endMs;
    public final String text;

    public LrcLine(long startMs, long endMs, String text) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.text = text;
    }

    @Override
    public String toString() {
        return "[" + startMs + "-" + endMs + "]" + text;
    }
}
