/*
 * Creates image files in one fixed folder on shared external storage: two methods make empty
 * camera JPEG files and one writes a Bitmap as a PNG. Each checks that storage is mounted and
 * creates the folder if needed, returning null when storage is unavailable or the file can't be
 * created.
 */
package com.valvinia.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片的工具类
 */
public class FileSaveUtil {

	/**
	 * Ends with a slash, so appending a bare file name gives a valid path.
	 */
	private static String SDCARD = Environment.getExternalStorageDirectory() + "/Android/data/com/camera/read/";

	/**
	 * 存入SD卡中的文件
	 *
	 */
	public static File getImageFile() {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		File dir = new File(SDCARD);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(SDCARD, "my_camera.jpg");
		try {
			// An existing file is left as it is and still returned, since createNewFile then just
			// returns false.
			file.createNewFile();
			return file;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 存入SD卡中的文件
	 *
	 */
	public static File getImageFile(int i) {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		File dir = new File(SDCARD);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// For example, i = 2 gives my_camera2.jpg.
		File file = new File(SDCARD, "my_camera" + i + ".jpg");
		try {
			file.createNewFile();
			return file;
		} catch (Exception e) {
			return null;
		}
	}

	public static String savaBitmapToSd(Bitmap bmp, String fileName) {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}

		File dir = new File(SDCARD);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String path = SDCARD + fileName;
		File f = new File(path);
		FileOutputStream out;
		try {
			f.createNewFile();
			out = new FileOutputStream(f);
		} catch (Exception e) {
			return null;
		}
		try {
			// A null bitmap leaves an empty file and still returns its path; PNG is lossless, so
			// the quality of 100 has no effect.
			if (null != bmp) {
				if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					return null;
				}
				out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}
}
