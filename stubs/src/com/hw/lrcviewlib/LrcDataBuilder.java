// Stand-in for the hw lrcviewlib lyric module (com.hw.lrcviewlib), written from this app's callers:
// parses LRC text ("[mm:ss.xx]text" lines, several stamps per line allowed, tags such as [ti:] skipped)
// into rows sorted by time, optionally stretching all times by a speed factor, and writes rows back as LRC.
package com.hw.lrcviewlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcDataBuilder {

    private static final Pattern STAMP = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2}(?:[.:]\\d{1,3})?)\\]");

    /** Rows of {@code text}, or null when it holds no timed line. */
    public List<LrcRow> Build(String text) {
        return Build(text, 1f);
    }

    /** As {@link #Build(String)}, with every time multiplied by {@code speed}. */
    public List<LrcRow> Build(String text, float speed) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        List<LrcRow> rows = new ArrayList<>();
        for (String line : text.split("\\r?\\n|\\r")) {
            line = line.trim();
            Matcher m = STAMP.matcher(line);
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (m.find(end) && m.start() == end) {
                long ms = Long.parseLong(m.group(1)) * 60000L
                        + Math.round(Double.parseDouble(m.group(2).replace(':', '.')) * 1000);
                times.add((long) (ms * speed));
                end = m.end();
            }
            String content = line.substring(end).trim();
            for (long time : times) {
                rows.add(new LrcRow(content, formatTime(time), time));
            }
        }
        if (rows.isEmpty()) {
            return null;
        }
        Collections.sort(rows);
        return rows;
    }

    /** The rows as LRC text, one "[mm:ss.xx]text" line each. */
    public String getLrcText(List<LrcRow> rows) {
        StringBuilder sb = new StringBuilder();
        if (rows != null) {
            for (LrcRow row : rows) {
                sb.append('[').append(formatTime(row.getCurrentRowTime())).append(']')
                        .append(row.getRowData() == null ? "" : row.getRowData()).append('\n');
            }
        }
        return sb.toString();
    }

    static String formatTime(long ms) {
        return String.format(Locale.US, "%02d:%05.2f", ms / 60000, (ms % 60000) / 1000f);
    }
}
