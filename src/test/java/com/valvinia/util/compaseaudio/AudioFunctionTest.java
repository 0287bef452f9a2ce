/*
 * Exercises AudioFunction end to end under Robolectric. It writes sine-wave inputs as WAV or raw
 * PCM, decodes and mixes them through the static AudioFunction calls, then reads the result back
 * and measures each tone with a one-bin DFT. All calls report to one Listener that serves both
 * decode and compose callbacks. Each step is awaited before the next one reads its output file,
 * and await keeps idling the main looper while it polls.
 */
package com.valvinia.util.compaseaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A recorded voice put over background music: both decoded to PCM, mixed, encoded into one file. */
@RunWith(RobolectricTestRunner.class)
public class AudioFunctionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Because one instance serves both interfaces, decode and compose progress share lastProgress.
     * The failure field holds whichever failure came last, with composeFail recorded as the string
     * compose.
     */
    private static class Listener implements DecodeOperateInterface, ComposeAudioInterface {
        int decoded;
        int lastProgress = -1;
        String failure;
        boolean composed;

        @Override public void updateDecodeProgress(int progress) { lastProgress = progress; }
        @Override public void decodeSuccess() { decoded++; }
        @Override public void decodeFail(String errorMsg) { failure = errorMsg; }
        @Override public void updateComposeProgress(int progress) { lastProgress = progress; }
        @Override public void composeSuccess() { composed = true; }
        @Override public void composeFail() { failure = "compose"; }
    }

    @Test
    public void mixesVoiceAndMusicIntoOneWavThatHoldsBoth() throws Exception {
        File voice = wav(tmp.newFile("voice.wav"), 44100, 1, 1.0, 440);
        File music = wav(tmp.newFile("music.wav"), 22050, 2, 2.0, 660);
        File voicePcm = tmp.newFile("voice.pcm");
        File musicPcm = tmp.newFile("music.pcm");
        File out = new File(tmp.getRoot(), "compose.wav");
        Listener l = new Listener();

        AudioFunction.DecodeMusicFile(voice.getPath(), voicePcm.getPath(), 0, 0L, l);
        // Both decodes start on the same listener without waiting in between. The expected sizes
        // below show the fourth argument cutting the 2 s music down to 1.5 s.
        AudioFunction.DecodeMusicFile(music.getPath(), musicPcm.getPath(), 0, 1500L, l);
        await(() -> l.decoded == 2 || l.failure != null);
        assertEquals(null, l.failure);
        // Two decodes write this field, so this only checks that the last progress reported was
        // 100.
        assertEquals(100, l.lastProgress);
        // mono 44100 Hz 16 bit: 1 s of voice, the first 1.5 s of the (22050 Hz stereo) music
        assertEquals(88200, voicePcm.length(), 4);
        // 1.5 s × 44100 samples × 2 bytes = 132300, so the test expects the 22050 Hz stereo music
        // to be resampled and folded to one channel. 88200 is the same product for 1 s of voice.
        assertEquals(132300, musicPcm.length(), 4);

        // The expected levels below are 8000 × 1.0 for the voice and 8000 × 0.5 for the music,
        // matching the two float factors passed here.
        AudioFunction.BeginComposeAudio(voicePcm.getPath(), musicPcm.getPath(), out.getPath(), false, true, 1.0f, 0.5f, 0, l);
        await(() -> l.composed || l.failure != null);
        assertEquals(null, l.failure);
        short[] mix = readWav(out);
        // as long as the voice, with both tones in it, the music at half its volume
        assertEquals(44100, mix.length, 2);
        double voiceLevel = tone(mix, 440);
        double musicLevel = tone(mix, 660);
        assertEquals(8000, voiceLevel, 400);
        assertEquals(4000, musicLevel, 400);
        // 550 Hz lies between the two tones and is in neither input. One second holds whole cycles
        // of all three frequencies, so the inputs alone leave this bin near 0; a level under 200
        // means little noise or distortion was added.
        assertTrue(tone(mix, 550) < 200);
    }

    @Test
    public void encodesTheMixAsMp3ThatDecodesBack() throws Exception {
        File voicePcm = pcm(tmp.newFile("v.pcm"), 1.0, 440);
        File musicPcm = pcm(tmp.newFile("m.pcm"), 1.0, 660);
        File mp3 = new File(tmp.getRoot(), "compose.mp3");
        File back = tmp.newFile("back.pcm");
        Listener l = new Listener();

        AudioFunction.BeginComposeAudio(voicePcm.getPath(), musicPcm.getPath(), mp3.getPath(), false, true, 1.0f, 1.0f, 0, l);
        await(() -> l.composed || l.failure != null);
        // The compose result is not asserted here. If it fails, the message stays in l.failure and
        // the check after the decode fails.
        AudioFunction.DecodeMusicFile(mp3.getPath(), back.getPath(), 0, 0L, l);
        await(() -> l.decoded == 1 || l.failure != null);
        assertEquals(null, l.failure);
        short[] decoded = readPcm(back);
        // These are bounds, not exact values: over 40000 of the 44100 samples, and each tone above
        // half its 8000 amplitude, leaving room for lossy MP3 coding.
        assertTrue(decoded.length > 40000);
        assertTrue(tone(decoded, 440) > 4000);
        assertTrue(tone(decoded, 660) > 4000);
    }

    @Test
    public void reportsAFileThatIsNoAudio() throws Exception {
        File text = tmp.newFile("notes.mp3");
        Files.write(text.toPath(), "not audio at all".getBytes());
        Listener l = new Listener();
        AudioFunction.DecodeMusicFile(text.getPath(), new File(tmp.getRoot(), "x.pcm").getPath(), 0, 0L, l);
        // Waiting on decoded as well means a wrong success ends the wait at once instead of
        // running into the 60 s timeout.
        await(() -> l.decoded > 0 || l.failure != null);
        assertTrue(l.failure != null);
        assertEquals(0, l.decoded);
    }

    // ------------------------------------------------ helpers

    private interface Condition {
        boolean met();
    }

    private static void await(Condition condition) throws InterruptedException {
        // Polls every 10 ms for up to 60 s. The final assert turns a timeout into a failure
        // instead of letting later asserts read stale fields.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Runs the tasks queued on the Robolectric main looper, so any callback posted there
            // reaches the listener.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.met());
    }

    /** A sine of amplitude 8000 as a 16-bit WAV file. */
    private static File wav(File f, int rate, int channels, double seconds, double freq) throws IOException {
        // Example: 22050 Hz, stereo, 2 s gives 44100 frames and 44100 × 2 × 2 = 176400 data bytes.
        // Each channel of a frame gets the same little-endian sample.
        int frames = (int) (rate * seconds);
        byte[] data = new byte[frames * channels * 2];
        for (int i = 0; i < frames; i++) {
            short s = (short) Math.round(8000 * Math.sin(2 * Math.PI * freq * i / rate));
            for (int c = 0; c < channels; c++) {
                int at = (i * channels + c) * 2;
                data[at] = (byte) s;
                data[at + 1] = (byte) (s >> 8);
            }
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The array starts zeroed, so for format, channel count, block align and bits only the
            // low byte is written; all of them are under 256.
            byte[] h = new byte[44];
            put(h, 0, "RIFF");
            // The RIFF size counts everything after these 8 bytes: the 36 remaining header bytes
            // plus the data.
            le32(h, 4, 36 + data.length);
            put(h, 8, "WAVEfmt ");
            le32(h, 16, 16);
            h[20] = 1;
            h[22] = (byte) channels;
            le32(h, 24, rate);
            le32(h, 28, rate * channels * 2);
            h[32] = (byte) (channels * 2);
            h[34] = 16;
            put(h, 36, "data");
            le32(h, 40, data.length);
            out.write(h);
            out.write(data);
        }
        return f;
    }

    /** A sine of amplitude 8000 as raw mono 44100 Hz PCM. */
    private static File pcm(File f, double seconds, double freq) throws IOException {
        // Writes a WAV beside the target and copies it without its 44-byte header. The .wav file
        // stays in the temp folder.
        File w = wav(new File(f.getPath() + ".wav"), 44100, 1, seconds, freq);
        byte[] all = Files.readAllBytes(w.toPath());
        Files.write(f.toPath(), java.util.Arrays.copyOfRange(all, 44, all.length));
        return f;
    }

    private static short[] readWav(File f) throws IOException {
        byte[] all = Files.readAllBytes(f.toPath());
        assertEquals("RIFF", new String(all, 0, 4, "US-ASCII"));
        assertEquals(1, all[22]);
        // The sample rate is read from three bytes only, since 44100 fits in 24 bits. Byte 22 is
        // the channel count's low byte.
        assertEquals(44100, (all[24] & 0xff) | (all[25] & 0xff) << 8 | (all[26] & 0xff) << 16);
        return samples(all, 44);
    }

    private static short[] readPcm(File f) throws IOException {
        return samples(Files.readAllBytes(f.toPath()), 0);
    }

    private static short[] samples(byte[] b, int from) {
        short[] s = new short[(b.length - from) / 2];
        for (int i = 0; i < s.length; i++) {
            // The high byte keeps its sign, giving signed 16-bit little-endian samples. An odd
            // trailing byte is dropped.
            s[i] = (short) ((b[from + i * 2] & 0xff) | b[from + i * 2 + 1] << 8);
        }
        return s;
    }

    /** Amplitude of one frequency in the samples (44100 Hz). */
    private static double tone(short[] s, double freq) {
        double re = 0;
        double im = 0;
        for (int i = 0; i < s.length; i++) {
            double a = 2 * Math.PI * freq * i / 44100;
            re += s[i] * Math.cos(a);
            im += s[i] * Math.sin(a);
        }
        // A sine of amplitude A over whole cycles gives a magnitude of A × N / 2, so the factor 2
        // / N brings 8000 back as 8000.
        return 2 * Math.hypot(re, im) / s.length;
    }

    private static void put(byte[] b, int at, String ascii) {
        for (int i = 0; i < ascii.length(); i++) {
            b[at + i] = (byte) ascii.charAt(i);
        }
    }

    private static void le32(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
