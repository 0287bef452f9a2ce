/*
 * Two public entry points queue jobs on one shared single-thread executor. DecodeMusicFile peeks
 * at the source's first 12 bytes to choose the WAV, AAC or MP3 path, and each path feeds a PcmSink
 * that downmixes, resamples and trims. BeginComposeAudio reads the two PCM files in step and sums
 * their scaled samples with clipping. It then writes WAV directly or hands each block to
 * Mp3Writer. Because jobs run in the order they were queued, a caller can queue both decodes and
 * then the compose. Every listener callback is posted to the main looper.
 */
package com.valvinia.util.compaseaudio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Puts a recorded voice over background music: DecodeMusicFile turns each audio file (MP3, WAV, or AAC) into raw PCM
 * (16 bit, little-endian, mono, 44100 Hz: 88200 bytes a second), BeginComposeAudio mixes the two PCM files at the
 * chosen volumes and encodes the mix (MP3, or WAV when the target's name ends in ".wav"). MP3 is decoded by JLayer
 * and encoded by jump3r (LAME in Java); AAC (MP4 or ADTS) is decoded by the platform's MediaCodec. The work runs on one background thread, one job after the other in the
 * order asked; progress (percent) and the end are told on the main thread.
 */
public class AudioFunction {
    private static final String TAG = "AudioFunction";
    /** Sample rate of the PCM files. */
    public static final int SAMPLE_RATE = 44100;
    /**
     * Bitrate handed to LameEncoder for every MP3 mix.
     */
    private static final int MP3_BITRATE = 128;

    /**
     * With only one worker thread, jobs never overlap, and a compose queued after two decodes sees
     * their finished PCM files.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    /**
     * Progress, success and failure callbacks all go through this handler, so listeners run on the
     * main thread, never on the worker.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Decodes srcPath from startTime to endTime (ms; 0 or less: to the end) into the PCM file dstPcmPath.
     */
    public static void DecodeMusicFile(final String srcPath, final String dstPcmPath, final int startTime, final long endTime,
                                       final DecodeOperateInterface listener) {
        // decodeSuccess is posted only when decode returns without throwing. Any exception,
        // including an unrecognised format, becomes decodeFail with the source path in the
        // message.
        sExecutor.execute(() -> {
            try {
                decode(srcPath, dstPcmPath, startTime, endTime, listener);
                sMainHandler.post(listener::decodeSuccess);
            } catch (Exception e) {
                LogFunction.error(TAG, e);
                final String msg = "decode " + srcPath + ": " + e;
                sMainHandler.post(() -> listener.decodeFail(msg));
            }
        });
    }

    /**
     * Mixes the voice PCM with the music PCM into composeFilePath.
     *
     * @param isChangePitch accepted as the callers give it; the voice is mixed as recorded
     * @param isEndWithVoice the mix lasts as long as the voice (the music is cut there); else as long as the longer
     * @param voiceVolume    factor on the voice samples (1 = as recorded)
     * @param musicVolume    factor on the music samples
     * @param audioOffset    ms of music skipped at its start, so that the music lines up with the voice
     */
    public static void BeginComposeAudio(final String voicePcmPath, final String musicPcmPath, final String composeFilePath,
                                         final boolean isChangePitch, final boolean isEndWithVoice,
                                         final float voiceVolume, final float musicVolume, final long audioOffset,
                                         final ComposeAudioInterface listener) {
        // Same pattern as decoding: composeSuccess after the target is fully written, composeFail
        // without a message on any exception.
        sExecutor.execute(() -> {
            try {
                compose(voicePcmPath, musicPcmPath, composeFilePath, isEndWithVoice, voiceVolume, musicVolume, audioOffset, listener);
                sMainHandler.post(listener::composeSuccess);
            } catch (Exception e) {
                LogFunction.error(TAG, e);
                sMainHandler.post(listener::composeFail);
            }
        });
    }

    // ------------------------------------------------ decode

    private static void decode(String srcPath, String dstPcmPath, int startMs, long endMs, final DecodeOperateInterface listener) throws Exception {
        File src = new File(srcPath);
        if (!src.isFile()) {
            // A missing path or a directory fails before the output PCM file is opened.
            throw new IOException("no such file");
        }
        final long total = src.length();
        // A one-element array so the lambda can update the last reported percent; reads within the
        // same percent post nothing.
        final int[] lastPercent = {-1};
        CountingInputStream in = new CountingInputStream(new BufferedInputStream(new FileInputStream(src)), bytes -> {
            // Progress is bytes read over file length: a 3,000,000-byte file with 1,500,000 bytes
            // read reports 50. max(1, …) keeps an empty file from dividing by zero.
            int percent = (int) (bytes * 100 / Math.max(1, total));
            if (percent != lastPercent[0]) {
                lastPercent[0] = percent;
                sMainHandler.post(() -> listener.updateDecodeProgress(percent));
            }
        });
        try (CountingInputStream input = in;
             OutputStream out = new BufferedOutputStream(new FileOutputStream(dstPcmPath))) {
            // Peeks at the header and rewinds, so each decoder then reads the file from its first
            // byte; BufferedInputStream supports mark and reset.
            input.mark(12);
            byte[] head = new byte[12];
            int n = readFully(input, head, 0, 12);
            input.reset();
            PcmSink sink = new PcmSink(out, startMs, endMs);
            // RIFF at 0 and WAVE at 8 mark a WAV file. ftyp at 4 marks an MP4 container, and the
            // two-byte test on the next line matches the sync bits that open an ADTS frame. A file
            // shorter than 12 bytes, or one matching neither test, is tried as MP3.
            if (n == 12 && "RIFF".equals(new String(head, 0, 4, "US-ASCII")) && "WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                decodeWav(input, sink);
            } else if (n == 12 && ("ftyp".equals(new String(head, 4, 4, "US-ASCII"))
                    || ((head[0] & 0xff) == 0xff && (head[1] & 0xf6) == 0xf0))) {
                // AAC (MP4 or ADTS, as MediaRecorder writes it): the platform's decoder
                decodeWithPlatform(srcPath, sink, listener);
            } else {
                decodeMp3(input, sink);
            }
            // Writes out the sink's last partial buffer; without it, up to 8190 bytes of decoded
            // PCM at the end would be missing.
            sink.finish();
        }
        // a decode cut short at endTime is done too
        if (lastPercent[0] != 100) {
            // On the AAC path the counted stream read only the peeked header, so this post is also
            // how that path reaches 100.
            sMainHandler.post(() -> listener.updateDecodeProgress(100));
        }
    }

    /**
     * Decodes one frame at a time until the stream ends or the sink reaches endTime; closeFrame
     * has to follow each decoded frame before the next readFrame.
     */
    private static void decodeMp3(InputStream input, PcmSink sink) throws Exception {
        Bitstream bitstream = new Bitstream(input);
        Decoder decoder = new Decoder();
        try {
            Header header;
            boolean any = false;
            while (!sink.isFull() && (header = bitstream.readFrame()) != null) {
                SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                // Channel count and rate come from the decoder for each frame, so PcmSink does the
                // downmixing and resampling whatever the MP3 holds.
                sink.write(buffer.getBuffer(), buffer.getBufferLength(), decoder.getOutputChannels(), decoder.getOutputFrequency());
                bitstream.closeFrame();
                any = true;
            }
            // Not a single frame means the bytes were not a readable MP3, nor WAV or AAC, so the
            // job fails instead of reporting success on nothing.
            if (!any) {
                throw new IOException("not an MP3 or WAV file");
            }
        } finally {
            bitstream.close();
        }
    }

    /**
     * Feeds compressed samples of the first audio track into a MediaCodec decoder and drains its
     * PCM output in the same loop. Each pass makes one input and one output attempt, and each
     * waits up to 10 ms.
     */
    private static void decodeWithPlatform(String srcPath, PcmSink sink, final DecodeOperateInterface listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(srcPath);
            int track = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = i;
                    break;
                }
            }
            if (track < 0) {
                throw new IOException("no audio track");
            }
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            // Duration is optional in a track format; without it, this path reports progress 0
            // until decode posts 100 at the end.
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            short[] samples = new short[0];
            int lastPercent = -1;
            while (!sink.isFull()) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        // A negative size means the extractor has no more samples. An empty buffer
                        // flagged end-of-stream tells the codec to drain, and no more input is
                        // queued after it.
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            // Progress comes from the presentation time of the sample just queued:
                            // 30,000,000 µs into a 120,000,000 µs track gives 25.
                            final int percent = durationUs > 0 ? (int) Math.min(100, extractor.getSampleTime() * 100 / durationUs) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                sMainHandler.post(() -> listener.updateDecodeProgress(percent));
                            }
                            extractor.advance();
                        }
                    }
                }
                // Negative codes other than a format change, such as try-again-later, fall
                // through, and the loop polls again.
                int out = codec.dequeueOutputBuffer(info, 10000);
                // The decoder may report a different channel count or rate than the container did;
                // output buffers after this are passed to the sink with the new values.
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    rate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                } else if (out >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(out);
                    // Only info.size bytes from info.offset hold output. They are read as
                    // native-order 16-bit samples into a reused array that grows to the largest
                    // buffer seen.
                    buffer.position(info.offset);
                    buffer.limit(info.offset + info.size);
                    ShortBuffer pcm = buffer.order(ByteOrder.nativeOrder()).asShortBuffer();
                    int count = pcm.remaining();
                    if (samples.length < count) {
                        samples = new short[count];
                    }
                    pcm.get(samples, 0, count);
                    sink.write(samples, count, channels, rate);
                    // The buffer goes back to the codec only after its samples have been copied
                    // out.
                    codec.releaseOutputBuffer(out, false);
                    // The end-of-stream flag on an output buffer ends decoding; reaching endTime
                    // ends it earlier through the while test.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            // Codec and extractor are released on every path, exceptions included.
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * Walks the RIFF chunks after the 12-byte header, takes the format from fmt, and converts only
     * the first data chunk; the method returns after that chunk. Reaching the end of the file
     * before a data chunk throws from readExactly.
     */
    private static void decodeWav(InputStream input, PcmSink sink) throws IOException {
        byte[] b = new byte[8];
        readExactly(input, new byte[12], 12);
        int channels = 0;
        int sampleRate = 0;
        int bits = 0;
        while (true) {
            readExactly(input, b, 8);
            String id = new String(b, 0, 4, "US-ASCII");
            // The chunk size is an unsigned little-endian 32-bit number, so it is kept in a long.
            long size = (b[4] & 0xffL) | (b[5] & 0xffL) << 8 | (b[6] & 0xffL) << 16 | (b[7] & 0xffL) << 24;
            if ("fmt ".equals(id)) {
                byte[] fmt = new byte[(int) size];
                readExactly(input, fmt, fmt.length);
                // fmt fields at their WAV offsets: format tag at 0 (1 is integer PCM), channels at
                // 2, sample rate at 4, bits per sample at 14.
                int format = le16(fmt, 0);
                channels = le16(fmt, 2);
                sampleRate = (int) le32(fmt, 4);
                bits = le16(fmt, 14);
                if (format != 1 || (bits != 16 && bits != 8) || channels < 1) {
                    throw new IOException("WAV is not 8 or 16 bit PCM");
                }
            } else if ("data".equals(id)) {
                if (channels == 0) {
                    throw new IOException("WAV without fmt chunk");
                }
                // frame is bytes per sample across all channels: stereo 16 bit gives 4, so chunk
                // holds 16384 bytes and samples 8192 values.
                int frame = channels * bits / 8;
                byte[] chunk = new byte[frame * 4096];
                short[] samples = new short[channels * 4096];
                long left = size;
                while (left > 0 && !sink.isFull()) {
                    // Asks only for whole frames: with 10 bytes left and a frame of 4, want is 8.
                    int want = (int) Math.min(chunk.length, left - left % frame);
                    if (want <= 0) {
                        break;
                    }
                    int got = readFully(input, chunk, 0, want);
                    // A short read is trimmed down to whole frames too.
                    got -= got % frame;
                    if (got <= 0) {
                        break;
                    }
                    // count is samples across all channels: got / 2 for 16 bit, got for 8 bit.
                    int count = got * 8 / bits;
                    for (int i = 0; i < count; i++) {
                        // 8-bit WAV is unsigned around 128, so it is centred and scaled up to 16
                        // bit: 200 becomes 72 << 8 = 18432.
                        samples[i] = bits == 16 ? (short) le16(chunk, i * 2) : (short) (((chunk[i] & 0xff) - 128) << 8);
                    }
                    sink.write(samples, count, channels, sampleRate);
                    left -= got;
                }
                return;
            } else {
                // Other chunks are skipped. RIFF pads an odd-sized chunk with one byte, so a size
                // of 7 skips 8.
                skipFully(input, size + (size & 1));
            }
        }
    }

    /**
     * Takes decoded samples (any channel count and rate) and writes them as mono 44100 Hz 16-bit PCM, keeping only
     * the part from startMs to endMs.
     */
    private static final class PcmSink {
        private final OutputStream out;
        private final long firstSample;
        private final long endSample;
        private long written;          // output samples made so far (before cutting)
        private double sourcePos;      // position of the next output sample, in input samples
        private long inputBase;        // input samples before the current block
        /**
         * The last mono sample of the previous block, used to interpolate across the boundary
         * between blocks.
         */
        private short previous;
        private boolean hasPrevious;
        /**
         * Output is staged here as little-endian bytes and written in pieces of 8192.
         */
        private final byte[] bytes = new byte[8192];
        private int byteCount;

        PcmSink(OutputStream out, long startMs, long endMs) {
            this.out = out;
            // Bounds counted in 44100 Hz output samples: startMs 1500 gives 66150. An endMs of 0
            // or less leaves endSample at Long.MAX_VALUE, so only the end of the input stops it.
            this.firstSample = Math.max(0, startMs) * SAMPLE_RATE / 1000;
            this.endSample = endMs > 0 ? endMs * SAMPLE_RATE / 1000 : Long.MAX_VALUE;
        }

        boolean isFull() {
            return written >= endSample;
        }

        void write(short[] interleaved, int length, int channels, int rate) throws IOException {
            int frames = length / channels;
            // step is input samples per output sample: 22050 Hz gives 0.5, so each input sample is
            // used about twice; 48000 Hz gives about 1.088; 44100 Hz gives 1, a plain copy.
            double step = (double) rate / SAMPLE_RATE;
            while (!isFull()) {
                // local is the output position inside this block. It lies between -1 and 0 only
                // right after a block boundary, and then s0 comes from previous.
                double local = sourcePos - inputBase;
                int i0 = (int) Math.floor(local);
                // Interpolation needs the sample after i0, so when that sample is not in this
                // block the loop stops and waits for the next block.
                if (i0 + 1 >= frames) {
                    break;
                }
                double frac = local - i0;
                double s0 = i0 < 0 ? (hasPrevious ? previous : 0) : mono(interleaved, i0, channels);
                double s1 = mono(interleaved, i0 + 1, channels);
                // Linear interpolation between neighbours: halfway between 100 and 300 gives 200.
                emit((short) Math.round(s0 + (s1 - s0) * frac));
                sourcePos += step;
            }
            if (frames > 0) {
                previous = (short) mono(interleaved, frames - 1, channels);
                hasPrevious = true;
            }
            inputBase += frames;
            // keeps the next sample's position relative to the last sample of this block
            if (sourcePos < inputBase - 1) {
                sourcePos = inputBase - 1;
            }
        }

        /**
         * Downmixes by averaging the channels with integer division, which truncates toward zero:
         * stereo 100 and -51 give 24.
         */
        private static int mono(short[] interleaved, int frame, int channels) {
            int sum = 0;
            for (int c = 0; c < channels; c++) {
                sum += interleaved[frame * channels + c];
            }
            return sum / channels;
        }

        private void emit(short sample) throws IOException {
            // Samples before firstSample are counted but dropped, which is how startTime trims the
            // head; written advances either way, so the window stays in output-sample time.
            if (written >= firstSample && written < endSample) {
                bytes[byteCount++] = (byte) sample;
                bytes[byteCount++] = (byte) (sample >> 8);
                if (byteCount == bytes.length) {
                    out.write(bytes, 0, byteCount);
                    byteCount = 0;
                }
            }
            written++;
        }

        void finish() throws IOException {
            out.write(bytes, 0, byteCount);
            byteCount = 0;
        }
    }

    // ------------------------------------------------ compose

    private static void compose(String voicePcmPath, String musicPcmPath, String composeFilePath, boolean isEndWithVoice,
                                float voiceVolume, float musicVolume, long audioOffset, final ComposeAudioInterface listener) throws Exception {
        File voice = new File(voicePcmPath);
        File music = new File(musicPcmPath);
        // Fails before the target file is opened when either PCM path is not a file.
        if (!voice.isFile() || !music.isFile()) {
            throw new IOException("missing PCM file");
        }
        // The offset in bytes of mono 16-bit PCM: 500 ms gives 22050 samples, or 44100 bytes.
        long musicSkip = Math.max(0, audioOffset) * SAMPLE_RATE / 1000 * 2;
        // Lengths are rounded down to whole 2-byte samples, so totalBytes and every block size
        // below are even.
        long voiceBytes = voice.length() & ~1L;
        long musicBytes = Math.max(0, (music.length() & ~1L) - musicSkip);
        // With isEndWithVoice, a 10 s voice (882000 bytes) gives 882000 even under longer music.
        // Otherwise the longer file sets the length, and the shorter one is padded with silence.
        long totalBytes = isEndWithVoice ? voiceBytes : Math.max(voiceBytes, musicBytes);
        // Two empty PCM files, or an empty voice with isEndWithVoice, end the job as a failure.
        if (totalBytes <= 0) {
            throw new IOException("nothing to compose");
        }
        boolean toWav = composeFilePath.toLowerCase().endsWith(".wav");
        try (InputStream v = new BufferedInputStream(new FileInputStream(voice));
             InputStream m = new BufferedInputStream(new FileInputStream(music));
             RandomAccessFile out = new RandomAccessFile(composeFilePath, "rw")) {
            // rw mode keeps an existing file's bytes, so the file is cut to zero first.
            out.setLength(0);
            // The offset is skipped on the music stream only; the voice starts at its first byte.
            skipFully(m, Math.min(musicSkip, music.length()));
            Mp3Writer mp3 = toWav ? null : new Mp3Writer();
            if (toWav) {
                // A 44-byte placeholder keeps room for the WAV header, which is written once the
                // data length is known.
                out.write(new byte[44]);
            }
            byte[] vb = new byte[8192];
            byte[] mb = new byte[8192];
            byte[] mix = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            while (done < totalBytes) {
                int want = (int) Math.min(mix.length, totalBytes - done);
                // Either stream may run out. Bytes past the end of a file read as zero samples,
                // that is, silence.
                int vn = readFully(v, vb, 0, want);
                int mn = readFully(m, mb, 0, want);
                for (int i = 0; i + 1 < want; i += 2) {
                    int vs = i + 1 < vn ? (short) ((vb[i] & 0xff) | vb[i + 1] << 8) : 0;
                    int ms = i + 1 < mn ? (short) ((mb[i] & 0xff) | mb[i + 1] << 8) : 0;
                    // The scaled sum is clamped to 16 bit: voice 20000 and music 20000 at volumes
                    // 1.0 and 0.8 give 36000, written as 32767.
                    int s = Math.round(vs * voiceVolume + ms * musicVolume);
                    s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
                    mix[i] = (byte) s;
                    mix[i + 1] = (byte) (s >> 8);
                }
                if (toWav) {
                    out.write(mix, 0, want);
                } else {
                    mp3.encode(mix, want, out);
                }
                done += want;
                // Progress is bytes mixed over bytes to mix, posted only when the percent changes.
                final int percent = (int) (done * 100 / totalBytes);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    sMainHandler.post(() -> listener.updateComposeProgress(percent));
                }
            }
            if (toWav) {
                // Goes back over the placeholder to write the real header for done bytes of data.
                out.seek(0);
                out.write(wavHeader(done));
            } else {
                // Writes out the encoder's remaining frames; without it the tail of the mix would
                // be missing.
                mp3.finish(out);
            }
        }
    }

    /**
     * MP3 encoding of mono 44100 Hz 16-bit little-endian PCM.
     */
    private static final class Mp3Writer {
        /**
         * Input is mono 44100 Hz signed 16-bit little-endian, matching the PCM files.
         */
        private final LameEncoder encoder = new LameEncoder(new AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                MP3_BITRATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        private final byte[] buffer = new byte[encoder.getMP3BufferSize()];
        /**
         * Carries PCM shorter than one encoder input block over to the next encode call.
         */
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        /**
         * Encodes only whole blocks of getPCMBufferSize bytes. With a block of B bytes and 2.5 B
         * pending after the write, two blocks are encoded and half a block stays in pending.
         */
        void encode(byte[] pcm, int length, RandomAccessFile out) throws IOException {
            pending.write(pcm, 0, length);
            byte[] all = pending.toByteArray();
            int chunk = encoder.getPCMBufferSize();
            int pos = 0;
            while (all.length - pos >= chunk) {
                int n = encoder.encodeBuffer(all, pos, chunk, buffer);
                out.write(buffer, 0, n);
                pos += chunk;
            }
            pending.reset();
            pending.write(all, pos, all.length - pos);
        }

        /**
         * Encodes the leftover partial block, then the encoder's final frames, and closes the
         * encoder; the writer can't be used again after this.
         */
        void finish(RandomAccessFile out) throws IOException {
            byte[] rest = pending.toByteArray();
            if (rest.length > 0) {
                int n = encoder.encodeBuffer(rest, 0, rest.length, buffer);
                out.write(buffer, 0, n);
            }
            int n = encoder.encodeFinish(buffer);
            out.write(buffer, 0, n);
            encoder.close();
        }
    }

    /**
     * A 44-byte PCM WAV header for mono 44100 Hz 16-bit data. The RIFF size is 36 plus the data
     * length, so 882000 data bytes give 882036, with a byte rate of 88200.
     */
    private static byte[] wavHeader(long dataBytes) {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putLe32(h, 4, 36 + dataBytes);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putLe32(h, 16, 16);
        h[20] = 1;                          // PCM
        h[22] = 1;                          // mono
        putLe32(h, 24, SAMPLE_RATE);
        putLe32(h, 28, SAMPLE_RATE * 2L);   // bytes a second
        h[32] = 2;                          // bytes a frame
        h[34] = 16;                         // bits a sample
        put(h, 36, "data");
        putLe32(h, 40, dataBytes);
        return h;
    }

    // ------------------------------------------------ bytes

    private static void put(byte[] b, int at, String ascii) {
        // One byte per char; only ASCII chunk ids are passed in.
        for (int i = 0; i < ascii.length(); i++) {
            b[at + i] = (byte) ascii.charAt(i);
        }
    }

    private static void putLe32(byte[] b, int at, long v) {
        // Low byte first, as WAV needs.
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static int le16(byte[] b, int at) {
        // Sign-extended through short, so 0xffff reads as -1, which is what sample data needs.
        return (short) ((b[at] & 0xff) | (b[at + 1] & 0xff) << 8);
    }

    private static long le32(byte[] b, int at) {
        // An unsigned 32-bit read, kept in a long.
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }

    /**
     * Keeps reading until len bytes have arrived or the stream ends, and returns how many arrived,
     * which may be fewer.
     */
    private static int readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = in.read(b, off + total, len - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private static void readExactly(InputStream in, byte[] b, int len) throws IOException {
        // Turns a short read into an error where the format needs all the bytes.
        if (readFully(in, b, 0, len) < len) {
            throw new IOException("unexpected end of file");
        }
    }

    private static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            // skip may return 0 before the stream has ended. Reading one byte tells the two cases
            // apart, and the end of the stream stops skipping without an error.
            if (s <= 0) {
                if (in.read() < 0) {
                    return;
                }
                s = 1;
            }
            n -= s;
        }
    }

    /**
     * Receives the running total of bytes consumed after each read.
     */
    private interface ProgressListener {
        void onRead(long bytes);
    }

    /**
     * Counts the bytes taken from the wrapped stream, so decode can report progress by file
     * position.
     */
    private static final class CountingInputStream extends FilterInputStream {
        private final ProgressListener listener;
        private long count;
        private long mark;

        CountingInputStream(InputStream in, ProgressListener listener) {
            super(in);
            this.listener = listener;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) {
                listener.onRead(++count);
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                count += n;
                listener.onRead(count);
            }
            return n;
        }

        @Override
        public long skip(long n) throws IOException {
            long s = super.skip(n);
            // Skipped bytes count toward the position but trigger no report; the next read's
            // report includes them.
            count += s;
            return s;
        }

        @Override
        public synchronized void mark(int readlimit) {
            super.mark(readlimit);
            // Remembers the count at mark so that reset restores it, and the peeked header bytes
            // are not counted twice.
            mark = count;
        }

        @Override
        public synchronized void reset() throws IOException {
            super.reset();
            count = mark;
        }
    }
}
