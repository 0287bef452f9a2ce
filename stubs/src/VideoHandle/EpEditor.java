// Stand-in for EpMedia's editor: each job builds its ffmpeg command line and hands it to the
// stand-in FFmpegCmd, which writes the output file from the first input unchanged (no overlay,
// text, audio mix or re-encoding) and reports progress and success.
package VideoHandle;

import Jni.FFmpegCmd;

public class EpEditor {
    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    public static void exec(EpVideo video, OutputOption option, OnEditorListener listener) {
        CmdList cmd = new CmdList();
        cmd.append("ffmpeg").append("-y").append("-i").append(video.getVideoPath()).append(option.outPath);
        FFmpegCmd.exec(cmd.toArray(new String[cmd.size()]), 0, listener);
    }

    public static void music(String videoIn, String audioIn, String output, float videoVolume, float audioVolume,
                             long duration, OnEditorListener listener) {
        CmdList cmd = new CmdList();
        cmd.append("ffmpeg").append("-y").append("-i").append(videoIn).append("-i").append(audioIn)
                .append("-filter_complex").append("[0:a]volume=" + videoVolume + "[a0];[1:a]volume=" + audioVolume
                        + "[a1];[a0][a1]amix=inputs=2:duration=first[aout]")
                .append("-map").append("[aout]").append("-map").append("0:v").append("-vcodec").append("copy")
                .append(output);
        FFmpegCmd.exec(cmd.toArray(new String[cmd.size()]), duration, listener);
    }

    public static void aac2mp3(String input, String output, OnEditorListener listener) {
        CmdList cmd = new CmdList();
        cmd.append("ffmpeg").append("-y").append("-i").append(input).append("-acodec").append("libmp3lame")
                .append(output);
        FFmpegCmd.exec(cmd.toArray(new String[cmd.size()]), 0, listener);
    }
}
