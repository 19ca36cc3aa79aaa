/*
 * Walks a folder recursively and writes every plain file into a zip archive, naming each entry by
 * its path below that folder with '/' between the parts.
 */
package com.zennelio.motionanimation.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩作品文件夹
 */
public class ZipUtil {

	/** Packs the folder's files, with their paths below it, into the zip file. */
	public static void zipFolder(String folder, String zipFile) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		add(out, new File(folder), "");
		out.close();
	}

	/**
	 * listFiles returns null for a plain file, which is how files and folders are told apart here;
	 * an empty folder gives an empty array and so adds no entry at all.
	 */
	private static void add(ZipOutputStream out, File file, String name) throws IOException {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				add(out, f, name.length() == 0 ? f.getName() : name + "/" + f.getName());
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		out.closeEntry();
	}
}
