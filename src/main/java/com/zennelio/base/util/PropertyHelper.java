/*
 * Loads and saves the given Properties table from a fixed file under DxConstant.APPROOTPATH. The
 * caller owns the Properties object; load adds the file's entries to it, and store writes the
 * whole table back.
 */
package com.zennelio.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Keeps the download table of the net music ("<type>_<id>.mp3" = percentage) in
 * APPROOTPATH/music/download.properties.
 */
public class PropertyHelper {

	private Properties properties;

	public PropertyHelper(Properties properties) {
		this.properties = properties;
	}

	private File file() {
		return new File(DxConstant.APPROOTPATH + "music/download.properties");
	}

	public void load() {
		// When the file is absent the table is left as it is.
		if (file().exists()) {
			try {
				FileInputStream in = new FileInputStream(file());
				properties.load(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void store() {
		try {
			// Makes the music folder first, since the first store may run before it exists.
			file().getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file());
			properties.store(out, null);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
