// Stand-in for the hw lrcviewlib lyric module (com.hw.lrcviewlib), written from this app's callers:
// one lyric line with its start time in ms, ordered by time.
package com.hw.lrcviewlib;

public class LrcRow implements Comparable<LrcRow> {

    /** Start time of the line in ms. */
    public long CurrentRowTime;
    private String mRowData;
    private String mTimeText;

    public LrcRow(String rowData, String timeText, long currentRowTime) {
        mRowData = rowData;
        mTimeText = timeText;
        CurrentRowTime = currentRowTime;
    }

    public String getRowData() {
        return mRowData;
    }

    public String getTimeText() {
        return mTimeText;
    }

    public long getCurrentRowTime() {
        return CurrentRowTime;
    }

    @Override
    public int compareTo(LrcRow other) {
        return Long.compare(CurrentRowTime, other.CurrentRowTime);
    }
}
