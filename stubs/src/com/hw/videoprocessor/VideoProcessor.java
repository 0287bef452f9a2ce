// Stand-in for VideoProcessor (MediaCodec re-encoder): re-encodes nothing; process() copies the
// input video to the output path unchanged (the bitrate is not applied), reporting progress 50
// and 100 in the calling thread.
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {
    /**
     * The context is ignored and a new Processor comes back on each call, while the library's
     * Processor keeps the context for its re-encoding.
     */
    public static Processor processor(Context context) {
        return new Processor();
    }

    public static class Processor {
        private String input;
        private String output;
        private VideoProgressListener listener;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor bitrate(int bitrate) {
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void process() throws Exception {
            progress(50);
            try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            progress(100);
        }

        private void progress(float value) {
            if (listener != null) {
                listener.onProgress(value);
            }
        }
    }
}
