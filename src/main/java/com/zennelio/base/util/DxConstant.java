/*
 * Upload flags are final; path, IMEI and domain are mutable statics any code may reassign.
 */
package com.zennelio.base.util;

public class DxConstant {
	
	//上传任务完成状态 0为未完成 1为完成
	public static final int UPLOAD_NO = 0;
	public static final int UPLOAD_YES = 1;
	//程序总根路径
	public static String APPROOTPATH = "/mnt/sdcard/.DXMA/";
	public static String IMEI = "";
	public static String DOMAIN = "www.app-domain.example";
}
