package com.zennelio.base.util;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具类
 */
public class FileUtil {

	/**
	 * Root of the external storage, ending in "/".
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/**
	 * Copies src to dst, creating dst's folder. Returns false when the copy fails.
	 */
	public static boolean copyFile(String src, String dst) {
		File target = new File(dst);
		target.getParentFile().mkdirs();
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除文件夹及其内容
	 */
	public static void deleteDir(File dir) {
		deleteDir(dir, null);
	}

	/**
	 * Deletes dir and everything in it. For each file deleted, handler (when given) gets what=1
	 * with "path" and "size" (in MB, as getDirSize measures).
	 */
	public static void deleteDir(File dir, Handler handler) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDir(f, handler);
				} else {
					double size = f.length() / 1024.0 / 1024.0;
					if (f.delete() && handler != null) {
						Message msg = handler.obtainMessage(1);
						Bundle data = new Bundle();
						data.putString("path", f.getAbsolutePath());
						data.putDouble("size", size);
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}
			}
		}
		dir.delete();
	}

	/**
	 * The number of entries in the folder (0 when there is none).
	 */
	public static int getFiles(String dir) {
		String[] names = new File(dir).list();
		return names == null ? 0 : names.length;
	}

	/**
	 * 文件夹大小, in MB.
	 */
	public static double getDirSize(File dir) {
		if (dir.isFile()) {
			return dir.length() / 1024.0 / 1024.0;
		}
		double size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getDirSize(f);
			}
		}
		return size;
	}
}
