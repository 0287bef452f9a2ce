package com.valvinia.util.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.valvinia.util.glide.GlideUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps for sharing: loading through Glide, snapshots of views, scaling, and the byte forms
 * WeChat takes (thumbnails must stay under its size limits).
 */
public class BitmapUtil {

    /** WeChat refuses thumbnails of a mini program share from 128 KB on. */
    private static final int LIMIT_128KB = 128 * 1024;

    /** Result of an asynchronous bitmap load. */
    public interface GlideLoadListener {
        void loadOK(Bitmap bitmap);

        void loadError(String error);
    }

    public static void loadBitmap(String url, GlideLoadListener listener) {
        GlideUtils.loadBitmap(url, listener);
    }

    /** Draws the view as it is laid out now; a view not laid out yet is measured first. */
    public static Bitmap getViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Scales the bitmap to exactly the given size. */
    public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Shrinks the bitmap, keeping its proportions, until its JPEG form at full quality holds no
     * more than maxSizeKB kilobytes; a bitmap already small enough is returned as it is.
     */
    public static Bitmap imageZoom(Bitmap bitmap, double maxSizeKB) {
        double sizeKB = toJpg(bitmap, 100).length / 1024.0;
        if (sizeKB <= maxSizeKB) {
            return bitmap;
        }
        // The byte size goes with the area, so each side shrinks by the square root.
        double ratio = Math.sqrt(sizeKB / maxSizeKB);
        int width = Math.max(1, (int) (bitmap.getWidth() / ratio));
        int height = Math.max(1, (int) (bitmap.getHeight() / ratio));
        return zoomImage(bitmap, width, height);
    }

    /** JPEG bytes under 128 KB: the quality is lowered first, then the size if needed. */
    public static byte[] compressBitmapToUnder128KB(Bitmap bitmap) {
        Bitmap current = bitmap;
        while (true) {
            for (int quality = 100; quality >= 10; quality -= 10) {
                byte[] bytes = toJpg(current, quality);
                if (bytes.length < LIMIT_128KB) {
                    return bytes;
                }
            }
            current = zoomImage(current, Math.max(1, current.getWidth() * 4 / 5), Math.max(1, current.getHeight() * 4 / 5));
        }
    }

    /** JPEG bytes under 128 KB at a fixed good quality: the size is lowered instead. */
    public static byte[] compressBitmapToUnder128KB2(Bitmap bitmap) {
        Bitmap current = bitmap;
        byte[] bytes = toJpg(current, 90);
        while (bytes.length >= LIMIT_128KB && current.getWidth() > 1 && current.getHeight() > 1) {
            current = zoomImage(current, Math.max(1, current.getWidth() * 4 / 5), Math.max(1, current.getHeight() * 4 / 5));
            bytes = toJpg(current, 90);
        }
        return bytes;
    }

    /** PNG bytes of the bitmap, which is recycled afterwards when asked. */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    /** Writes the bytes (already a JPEG image) to the path, making its folder if needed. */
    public static void saveBytesToJpg(byte[] bytes, String filePath) {
        if (bytes == null || filePath == null) {
            return;
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] toJpg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        return output.toByteArray();
    }
}
