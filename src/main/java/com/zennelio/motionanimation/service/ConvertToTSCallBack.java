/*
 * Called by ConvertService after an mp4-to-ts command succeeds.
 */
package com.zennelio.motionanimation.service;

public interface ConvertToTSCallBack {
	//成功转换成ts文件后的回调
	void convertMp4ToTs();
}
