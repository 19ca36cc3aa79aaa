/*
 * Integer codes for a download's state, one per constant.
 */
package com.zennelio.motionanimation.bean;

public class DownLoadStatus {
	public static final int UNLOAD=1;  //未下载
	public static final int LOADFINISH=2;  //已下载
	public static final int LOADING=3;  //下载中
	public static final int BREAK=4;  //下载已删除

}
