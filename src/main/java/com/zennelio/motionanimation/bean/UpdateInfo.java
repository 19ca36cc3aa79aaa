/*
 * Update details that AppInstance keeps as upInfo, with preset default values.
 */
package com.zennelio.motionanimation.bean;

public class UpdateInfo {

	public int apkVersion = 0;
	public String updateContent = "";
	public String vTag = "";
	public int localVersion=14;
}
