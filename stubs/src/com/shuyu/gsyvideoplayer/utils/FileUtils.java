// Stand-in for GSYVideoPlayer's FileUtils (only saveBitmap): writes the bitmap into the file,
// as PNG for a .png name and as JPEG otherwise; failures are only logged.
package com.shuyu.gsyvideoplayer.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static void saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return;
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e("FileUtils", "saveBitmap failed", e);
        }
    }
}
