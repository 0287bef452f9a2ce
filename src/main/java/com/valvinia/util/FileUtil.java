package com.valvinia.util;

import android.content.Context;
import android.os.Environment;

import com.valvinia.app.LangduApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Where the app keeps its files. Working files (recordings, pcm for mixing, video-maker steps and
 * assets, caches) live in the app's own storage; what the user keeps (downloaded readings, saved
 * images) goes to the public Music / DCIM folders under "langsongfile", the folder
 * DiscoFileDownManager also files downloads under. Every folder is made on first use.
 */
public class FileUtil {

    /** Public sub-folder of Music and DCIM, as in DiscoFileDownManager. */
    private static final String PUBLIC_FOLDER = "langsongfile";

    private static final Random RANDOM = new Random();

    /** App storage: the external files dir when there is one, else the internal files dir. */
    private static File getAppDir(String name) {
        Context context = LangduApplication.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return mkdirs(new File(root, name));
    }

    /** Where the public folder can't be made (no storage access), the app's own "public" folder serves. */
    private static File getPublicDir(String type) {
        File dir = mkdirs(new File(Environment.getExternalStoragePublicDirectory(type), PUBLIC_FOLDER));
        return dir.isDirectory() ? dir : getAppDir("public/" + type);
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    // ---- recording and mixing ----

    /** The voice recording being made (one at a time). */
    public static File getRecordMp3File() {
        return new File(getAppDir("record"), "record.mp3");
    }

    /** The recording re-encoded to mp3 before upload. */
    public static File getRecordMp3File2() {
        return new File(getAppDir("record"), "record2.mp3");
    }

    public static File getRecordPCMFile() {
        return new File(getAppDir("record"), "record.pcm");
    }

    public static File getMusicPCMFile() {
        return new File(getAppDir("record"), "music.pcm");
    }

    /** Voice and background music mixed together. */
    public static File getComposeMp3File() {
        return new File(getAppDir("record"), "compose.mp3");
    }

    /** A picked video re-encoded before upload. */
    public static File getRecordMp4File() {
        return new File(getAppDir("record"), "record.mp4");
    }

    /** Target of a camera photo or a picked image, read back by the OCR / auth screens. */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    // ---- video maker ----

    /** An intermediate step of the video maker, e.g. "step1.mp4". */
    public static File getVCMp4(String name) {
        return new File(getAppDir("video"), name);
    }

    /** The finished video. */
    public static File getVCMp4OK(String name) {
        return new File(getAppDir("video/ok"), name);
    }

    public static File getVCMp3() {
        return new File(getAppDir("video"), "product.mp3");
    }

    public static File getVCBgImageFile() {
        return new File(getAppDir("video"), "bg.jpg");
    }

    public static File getVCAppLogoImagePngFile() {
        return new File(getAppDir("video"), "app_logo.png");
    }

    public static File getVCAppTTFFile() {
        return new File(getAppDir("video"), "app_font.ttf");
    }

    // ---- downloads and caches ----

    /** Public folder of downloaded and saved readings. */
    public static File getDownMp3sPath() {
        return getPublicDir(Environment.DIRECTORY_MUSIC);
    }

    /** Public folder of saved posters and images. */
    public static String getCameraImagePath() {
        return getPublicDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    /** Public folder of images saved from the app (e.g. the font previews). */
    public static String getDownImagePath() {
        return getPublicDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    public static File getCacheDir() {
        return mkdirs(new File(LangduApplication.getInstance().getCacheDir(), "down"));
    }

    public static File getCacheFile(String name) {
        return new File(getCacheDir(), name);
    }

    // ---- names ----

    /** A new unique file name without extension: the time in ms and four random digits. */
    public static String getFileIdName() {
        return System.currentTimeMillis() + "_" + (1000 + RANDOM.nextInt(9000));
    }

    /** The name after the last '/', e.g. "/a/b/c.mp3" gives "c.mp3". */
    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The extension of the file name with its dot, e.g. ".jpg"; a query after the name is
     * ignored, and a name without one gives "".
     */
    public static String getImageFileExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = getFileNameFromPath(name);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /** Copies a file; the target's folder is made if needed. A failed copy is only logged. */
    public static void copy(File src, File dst) {
        File dir = dst.getParentFile();
        if (dir != null) {
            mkdirs(dir);
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
