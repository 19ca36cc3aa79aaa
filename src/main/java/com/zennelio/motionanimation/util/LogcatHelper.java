/*
 * Picks a log directory, creating it if absent, and records this process id on first use of the
 * single instance. start() builds a dumper for that pid and directory only when none is held and
 * starts it if not already alive. stop() stops it and drops the reference so a later start()
 * builds a new one.
 */
package com.zennelio.motionanimation.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class LogcatHelper {
	private static  LogcatHelper instance = null;  
	LogDumper dumper = null;  
	private int mypid = 0;  
	String PATH_LOGCAT;
	public void init(Context context)  
	{  
		// External storage is used only when its state equals MEDIA_MOUNTED; otherwise the app's
		// private files directory is used, so PATH_LOGCAT is set either way.
		if (Environment.getExternalStorageState().equals(  
				Environment.MEDIA_MOUNTED))  
		{  
			PATH_LOGCAT = Environment.getExternalStorageDirectory()  
					.getAbsolutePath() + File.separator + "baipai";  
		} else  
		{  
			PATH_LOGCAT = context.getFilesDir().getAbsolutePath()  
					+ File.separator + "baipai";  
		}  
		File file = new File(PATH_LOGCAT);  
		if (!file.exists())  
		{  
			file.mkdirs();  
		}  
	}  

	private LogcatHelper(Context context)  
	{  
		init(context);  
		mypid = android.os.Process.myPid();
	}

	/**
	 * The Context from the first call decides the directory; later calls return the same instance
	 * and ignore their Context.
	 */
	public static LogcatHelper getInstance(Context context)  
	{  
		if (instance == null)  
		{  
			instance = new LogcatHelper(context);  
		}  
		return instance;  
	}  

	public void stop()  
	{  
		if (dumper != null)  
		{  
			dumper.stopLogs();  
			dumper = null;  
		}  
	}  

	public void start()  
	{  
		if (dumper == null)  
			dumper = new LogDumper(String.valueOf(mypid), PATH_LOGCAT);  
		// The isAlive check keeps a dumper that is already running from being started a second
		// time.
		if (!dumper.isAlive())
		{
			dumper.start();  
		}
	}  
}
