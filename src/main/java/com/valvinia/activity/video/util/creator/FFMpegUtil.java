/*
 * Builds ffmpeg command lines and runs them through FFmpegCmd. One command turns an input image
 * into a video and another overlays a coloured layer on a video. Both public builders fill a
 * CmdList and hand it to execCmd, which passes it as a String array with a scaled duration and
 * forwards the native callbacks to the caller's listener. The listener must be non-null because it
 * is called directly, including on the early validation failures.
 */
package com.valvinia.activity.video.util.creator;

import Jni.FFmpegCmd;

import VideoHandle.CmdList;
import VideoHandle.OnEditorListener;

import android.util.Log;

public class FFMpegUtil {

    /**
     * Convert image to video.
     *
     * @param inputPath  images path
     * @param output     output path
     * @param width      videoframe width,set 0 if same to the input image
     * @param height     videoframe height,set 0 if same to the input image
     * @param rate       number of frames(more than 0)
     * @param duration   duration in milliseconds(more than 0)
     * @param listener   handle listener
     */
    public static void pic2video(String inputPath,
                                 String output,
                                 int width,
                                 int height,
                                 float rate,
                                 long duration,
                                 final OnEditorListener listener) {

        // Zero is allowed here and means keep the input size. For example, width 5 with height 0
        // passes this check, but no "-s" option is added because both sizes must be above zero.
        if (width < 0 || height < 0) {
            Log.e("ffmpeg", "width and height must greater than 0");
            listener.onFailure();
            return;
        }

        if (rate <= 0) {
            Log.e("ffmpeg", "rate must greater than 0");
            listener.onFailure();
            return;
        }

        if (duration <= 0) {
            Log.e("ffmpeg", "t must greater than 0");
            listener.onFailure();
            return;
        }

        // "-y" overwrites an existing output, and "-loop 1" with the image2 demuxer repeats the
        // input image until "-t" stops the output.
        CmdList cmd = new CmdList();
        // Duration goes to "-t" in fractional seconds: 2500 ms becomes "-t 2.5".
        cmd.append("ffmpeg").append("-y").append("-f").append("image2").append("-loop").append(1).append("-i").append(inputPath).append("-vcodec").append("libx264").append("-r").append(rate).append("-t").append((duration / 1000f));
        if (width > 0 && height > 0) {
            cmd.append("-s").append(width + "x" + height);
        }
        cmd.append(output);
        // The millisecond duration is multiplied by 1000 before it goes to FFmpegCmd, so 2500 ms
        // is passed as 2500000.
        execCmd(cmd, duration * 1000, listener);
    }


    /**
     * 视频给一个遮罩视图
     * */
    public static void videoAddMask(String inputPath,
                                 String output,
                                 int width,
                                 int height,
                                 int alpha,
                                 long duration,
                                 final OnEditorListener listener) {
        // The alpha is appended after "black@." as decimal digits, so alpha 5 gives "black@.5" and
        // alpha 25 gives "black@.25". The black layer of width x height is overlaid on the first
        // video stream.
        CmdList cmd = new CmdList();
        cmd.append("ffmpeg");
        cmd.append("-i").append(inputPath);
        cmd.append("-filter_complex")
                .append("color=s="+width+"x"+height+":c=black@."+alpha+"[vc];[0:v][vc]overlay[out]");
        // These options come after "-i", so they apply to the output together with the "-t" limit
        // that follows.
        cmd.append("-ss").append(0).append("-to").append(10).append("-map").append("[out]");
        cmd.append("-t").append(duration / 1000f);
        cmd.append("-y");
        cmd.append(output);
        execCmd(cmd, duration * 1000, listener);
    }

    /**
     * Wraps the caller's listener in a new one that forwards success, failure and progress
     * unchanged. The CmdList is copied into an array sized to its current length.
     */
    private static void execCmd(CmdList cmd, long duration, final OnEditorListener onEditorListener) {
        FFmpegCmd.exec(cmd.toArray(new String[cmd.size()]), duration, new OnEditorListener() {
            @Override
            public void onSuccess() {
                onEditorListener.onSuccess();
            }

            @Override
            public void onFailure() {
                onEditorListener.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                onEditorListener.onProgress(progress);
            }
        });
    }

    public static void stop() {
        FFmpegCmd.exit();
    }
}
