/*
 * A Handler that also carries a video path and a new path through plain getters and setters, with
 * no message handling of its own.
 */
package com.zennelio.base.util;

import android.os.Handler;

public class VedioHandler extends Handler {
	
	private String VedioPath;
	private String newPath;
	public VedioHandler() {
	}
	
	public String getVedioPath() {
		return VedioPath;
	}

	public void setVedioPath(String vedioPath) {
		VedioPath = vedioPath;
	}
	public String getNewPath() {
		return newPath;
	}
	public void setNewPath(String newPath) {
		this.newPath = newPath;
	}	
}
