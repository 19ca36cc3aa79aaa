/*
 * Runs logcat as a child process, limited to one pid and with timestamped lines, and appends each
 * line it reads to a log file in dir named after the day the thread started. Started as its own
 * thread, it reads until stopLogs clears the running flag and destroys the process, which ends the
 * stream and so the read loop.
 */
package com.zennelio.motionanimation.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes this process's log lines (logcat of the given pid) to <dir>/baipai-<date>.log until
 * stopLogs is called.
 */
public class LogDumper extends Thread {

	private final String pid;
	private final String dir;
	/**
	 * volatile so the reading thread sees a stopLogs call made from another thread.
	 */
	private volatile boolean running = true;
	private Process logcat;

	public LogDumper(String pid, String dir) {
		this.pid = pid;
		this.dir = dir;
	}

	public void stopLogs() {
		running = false;
		if (logcat != null) {
			logcat.destroy();
		}
	}

	@Override
	public void run() {
		String name = "baipai-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log";
		try {
			logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "--pid=" + pid });
			BufferedReader in = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
			OutputStream out = new FileOutputStream(new File(dir, name), true);
			String line;
			while (running && (line = in.readLine()) != null) {
				out.write((line + "\n").getBytes());
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
