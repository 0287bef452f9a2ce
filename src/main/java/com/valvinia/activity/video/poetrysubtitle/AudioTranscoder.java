/*
 * getAudioDurationMs walks every MP3 frame header and sums the frame lengths; transcodeToAac uses
 * that sum only as the denominator of its progress fraction. transcodeToAac then runs a
 * single-threaded loop that decodes one MP3 frame at a time with JLayer, copies its 16-bit samples
 * into the AAC encoder's input buffers, and drains the encoded output into an MPEG-4 muxer.
 * Feeding and draining alternate, each waiting at most TIMEOUT_US, until the encoder reports the
 * end of the stream. The encoder and muxer are released on every exit path.
 */
package com.valvinia.activity.video.poetrysubtitle;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * The reading's MP3 for the subtitle video: its length (from the MP3 frame headers, JLayer), and its sound as AAC in
 * an MP4 file (decoded by JLayer, encoded by the platform's AAC encoder), the audio the video's muxer takes.
 */
public class AudioTranscoder {
    /**
     * 128 kbit/s AAC.
     */
    private static final int AAC_BITRATE = 128000;
    /**
     * 10000 µs, i.e. each dequeue waits at most 10 ms.
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * Length of an MP3 file in ms; 0 when it can't be read.
     */
    public static long getAudioDurationMs(String mp3Path) {
        // Summed as a double so fractional frame lengths are not lost; a 1152-sample frame at
        // 44100 Hz lasts about 26.12 ms, and truncating each frame would drop about 0.12 ms per
        // frame.
        double ms = 0;
        try (InputStream in = new BufferedInputStream(new FileInputStream(mp3Path))) {
            Bitstream bitstream = new Bitstream(in);
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                ms += header.ms_per_frame();
                bitstream.closeFrame();
            }
            bitstream.close();
        } catch (Exception e) {
            // Any read error ends the scan; the length summed up to that frame is returned, so a
            // damaged file yields a partial length.
            return (long) ms;
        }
        return (long) ms;
    }

    /**
     * Listener of transcodeToAac: fraction done, 0 to 1.
     */
    public interface ProgressListener {
        void onProgress(float fraction);
    }

    /**
     * Writes the sound of mp3Path as AAC into the MP4 file outPath.
     */
    public static void transcodeToAac(String mp3Path, String outPath, ProgressListener listener) throws Exception {
        // At least 1 ms, so a file measured as 0 ms cannot divide by zero when progress is
        // computed.
        long totalMs = Math.max(1, getAudioDurationMs(mp3Path));
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        try (InputStream in = new BufferedInputStream(new FileInputStream(mp3Path))) {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            // From here on, header always holds the next frame still to be decoded, and it becomes
            // null once the file is exhausted.
            Header header = bitstream.readFrame();
            if (header == null) {
                throw new IOException("not an MP3 file");
            }
            // The output file is created only after the input has shown at least one frame.
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int track = -1;
            long presentationUs = 0;
            int sampleRate = 0;
            int channels = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            SampleBuffer pending = null;
            int pendingOffset = 0;
            while (!outputDone) {
                if (!inputDone) {
                    // A new frame is decoded only after all samples of the previous one have been
                    // queued.
                    if (pending == null && header != null) {
                        pending = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                        bitstream.closeFrame();
                        pendingOffset = 0;
                        // The encoder is configured from the first decoded frame's rate and
                        // channel count, so both are set before the first timestamp division
                        // below.
                        if (encoder == null) {
                            sampleRate = decoder.getOutputFrequency();
                            channels = decoder.getOutputChannels();
                            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
                            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                            format.setInteger(MediaFormat.KEY_BIT_RATE, AAC_BITRATE);
                            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
                            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                            encoder.start();
                        }
                        // Reads ahead; a null here leaves pending null on the next pass, which
                        // queues the end-of-stream buffer.
                        header = bitstream.readFrame();
                    }
                    int inIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = encoder.getInputBuffer(inIndex);
                        buffer.clear();
                        if (pending == null) {
                            // The end is marked with an empty buffer carrying the last timestamp.
                            encoder.queueInputBuffer(inIndex, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            short[] samples = pending.getBuffer();
                            // count is in samples (shorts), limited to half the buffer's bytes; a
                            // frame larger than one input buffer is finished in later buffers
                            // through pendingOffset.
                            int count = Math.min(pending.getBufferLength() - pendingOffset, buffer.remaining() / 2);
                            for (int i = 0; i < count; i++) {
                                short s = samples[pendingOffset + i];
                                // Little-endian 16-bit PCM, low byte first.
                                buffer.put((byte) s);
                                buffer.put((byte) (s >> 8));
                            }
                            encoder.queueInputBuffer(inIndex, 0, count * 2, presentationUs, 0);
                            // Dividing by channels gives sample frames, e.g. 2304 stereo shorts at
                            // 44100 Hz give 1152 frames, and 1152 × 1000000 / 44100 = 26122 µs.
                            presentationUs += count / channels * 1000000L / sampleRate;
                            pendingOffset += count;
                            if (pendingOffset >= pending.getBufferLength()) {
                                pending = null;
                            }
                            if (listener != null) {
                                // presentationUs / 1000 gives milliseconds, so 26122 µs of a 2612
                                // ms file reports about 0.01; the fraction is capped at 1.
                                listener.onProgress(Math.min(1f, presentationUs / 1000f / totalMs));
                            }
                        }
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The format change arrives before the first encoded data; the track is added
                    // and the muxer started here, and until then track stays -1 and writes are
                    // skipped.
                    track = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                } else if (outIndex >= 0) {
                    ByteBuffer out = encoder.getOutputBuffer(outIndex);
                    // The codec-config buffer is not written as a sample, because its data is part
                    // of the output format the track was added with.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                        out.position(info.offset);
                        out.limit(info.offset + info.size);
                        muxer.writeSampleData(track, out, info);
                    }
                    encoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // The loop ends only when the encoder itself passes the end-of-stream flag
                        // through to its output.
                        outputDone = true;
                    }
                }
            }
            bitstream.close();
            // Stopped only on success; the finally block releases it in both cases.
            muxer.stop();
        } finally {
            if (encoder != null) {
                encoder.release();
            }
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
