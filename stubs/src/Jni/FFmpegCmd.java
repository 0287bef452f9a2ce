// Stand-in for EpMedia's native ffmpeg runner: runs no ffmpeg; in the calling thread it copies
// the command's first input (after "-i") to its output (the last argument), reporting progress
// 50 and 100, then onSuccess; onFailure when the input can't be read or the output written.
package Jni;

import VideoHandle.OnEditorListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FFmpegCmd {
    public static void exec(String[] cmds, long duration, OnEditorListener listener) {
        String input = null;
        for (int i = 0; i < cmds.length - 1; i++) {
            if ("-i".equals(cmds[i])) {
                input = cmds[i + 1];
                break;
            }
        }
        String output = cmds.length > 0 ? cmds[cmds.length - 1] : null;
        if (input == null || output == null || !new File(input).isFile()) {
            listener.onFailure();
            return;
        }
        listener.onProgress(50);
        try {
            copy(new File(input), new File(output));
        } catch (IOException e) {
            listener.onFailure();
            return;
        }
        listener.onProgress(100);
        listener.onSuccess();
    }

    public static void exit() {
    }

    private static void copy(File from, File to) throws IOException {
        if (from.getCanonicalPath().equals(to.getCanonicalPath())) {
            return;
        }
        File dir = to.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
