package com.TeldeLin.Util.common;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Image and cache files on storage. */
public class ImageUtil {

	/** Writes the bitmap as JPEG; false if the file can't be written. */
	public static boolean saveBitmap(Bitmap bitmap, File file) {
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	public static void deleteFile(File file) {
		file.delete();
	}

	public static byte[] readBytes(String path) throws IOException {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		int n = 0;
		while (n < data.length) {
			int r = in.read(data, n, data.length - n);
			if (r < 0)
				break;
			n += r;
		}
		in.close();
		return data;
	}

	/** Total size in bytes of the files under path. */
	public static long getTotalSize(String path) {
		File file = new File(path);
		if (file.isFile())
			return file.length();
		long size = 0;
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				size += getTotalSize(f.getAbsolutePath());
		return size;
	}

	/** Deletes the files under path, keeping the folders. */
	public static void clearFolder(String path) {
		File[] files = new File(path).listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory())
					clearFolder(f.getAbsolutePath());
				else
					f.delete();
			}
	}

	/** Creates the folder with a .nomedia file so the gallery skips it. */
	public static void ensureNoMediaDir(String path) {
		File dir = new File(path);
		dir.mkdirs();
		try {
			new File(dir, ".nomedia").createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
