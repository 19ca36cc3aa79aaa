/*
 * A Handler that only carries two paths, where the segments to merge are saved and where the
 * produced video goes; it adds no message handling.
 */
package com.zennelio.motionanimation.handler;

import android.os.Handler;

public class VedioHandler extends Handler {

	private String VedioPath;// 要合并的线的保存的地址 需要设置
	private String newPath; // 生成的视频的位置
	
	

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
