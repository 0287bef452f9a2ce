package com.valvinia.activity.video.poetrysubtitle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LRC lyrics: "[mm:ss.xx]text" lines (several time tags may lead one text; minutes may pass 59; hundredths
 * or thousandths or none), "[offset:+/-ms]" shifts every time, other tags ([ti:], [ar:]...) and untimed lines are
 * skipped. A timed line with no text only ends the line before it. The result holds the lines with text, by time.
 */
public class LrcParser {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    private static final Pattern OFFSET_TAG = Pattern.compile("^\\s*\\[offset:\\s*([+-]?\\d+)\\s*\\]", Pattern.CASE_INSENSITIVE);

    private static final class Timed {
        final long ms;
        final String text;

        Timed(long ms, String text) {
            this.ms = ms;
            this.text = text;
        }
    }

    /** Reads the stream as UTF-8 text (a byte order mark is skipped); an unreadable stream gives no lines. */
    public static List<LrcLine> parse(InputStream in) {
        if (in == null) {
            return new ArrayList<>();
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return parse(new String(bos.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    public static List<LrcLine> parse(String lrc) {
        List<LrcLine> result = new ArrayList<>();
        if (lrc == null) {
            return result;
        }
        if (lrc.startsWith("\uFEFF")) {
            lrc = lrc.substring(1);
        }
        long offset = 0;
        List<Timed> timed = new ArrayList<>();
        for (String raw : lrc.split("\\r?\\n|\\r")) {
            Matcher offsetMatcher = OFFSET_TAG.matcher(raw);
            if (offsetMatcher.find()) {
                offset = Long.parseLong(offsetMatcher.group(1));
                continue;
            }
            String line = raw.trim();
            Matcher m = TIME_TAG.matcher(line);
            List<Long> times = new ArrayList<>();
            int textStart = 0;
            while (m.find() && m.start() == textStart) {
                long minutes = Long.parseLong(m.group(1));
                long seconds = Long.parseLong(m.group(2));
                long fraction = 0;
                if (m.group(3) != null) {
                    String f = m.group(3);
                    fraction = Long.parseLong(f) * (f.length() == 1 ? 100 : f.length() == 2 ? 10 : 1);
                }
                times.add(minutes * 60000 + seconds * 1000 + fraction);
                textStart = m.end();
            }
            String text = line.substring(textStart).trim();
            for (Long t : times) {
                timed.add(new Timed(t, text));
            }
        }
        // stable: lines with the same time keep their order in the text
        Collections.sort(timed, (a, b) -> Long.compare(a.ms, b.ms));
        for (int i = 0; i < timed.size(); i++) {
            Timed t = timed.get(i);
            if (t.text.isEmpty()) {
                continue;
            }
            long end = i + 1 < timed.size() ? timed.get(i + 1).ms - offset : Long.MAX_VALUE;
            result.add(new LrcLine(Math.max(0, t.ms - offset), end, t.text));
        }
        return result;
    }
}
