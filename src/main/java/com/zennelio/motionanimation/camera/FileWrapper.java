/*
 * Wraps a File so numbered frame files such as "12.jpg" can be sorted by the integer before the
 * first dot. The flag chosen at construction sets the direction and defaults to false.
 */
package com.zennelio.motionanimation.camera;

import java.io.File;

public class FileWrapper implements Comparable {
	private boolean  flag=false;
	public FileWrapper(File file, boolean flag)
	{
		this.file=file;
		this.flag=flag;
	}

	public FileWrapper(File file) {
		this.file = file;
	}

	private File file;

	public File getFile() {
		return file;
	}

	// 按文件名中的数字排序：flag为false时降序，为true时升序
	@Override
	public int compareTo(Object obj) {
		// The flag of this object decides the direction. A name whose part before the dot is not a
		// number throws NumberFormatException. For example, with flag false, "3.jpg" against
		// "10.jpg" returns 1, so 10 sorts first.
		FileWrapper castObj = (FileWrapper) obj;
		if(!flag)
		{
		return Integer.valueOf(this.file.getName().split("\\.")[0]) >= Integer
				.valueOf(castObj.getFile().getName().split("\\.")[0]) ? (Integer
				.valueOf(this.file.getName().split("\\.")[0]) > Integer
				.valueOf(castObj.getFile().getName().split("\\.")[0]) ? -1 : 0)
				: 1;
			}
		else
		{
			return Integer.valueOf(this.file.getName().split("\\.")[0]) >Float.parseFloat(castObj.getFile().getName().split("\\.")[0]) ? 1
					: (Integer.valueOf(this.file.getName().split("\\.")[0]) < Float.parseFloat(castObj.getFile().getName().split("\\.")[0]) ? -1 : 0);
			}
	}
}
