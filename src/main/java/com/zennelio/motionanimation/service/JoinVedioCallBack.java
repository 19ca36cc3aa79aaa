/*
 * Called by ConvertService after joining succeeds and the duration is stored.
 */
package com.zennelio.motionanimation.service;

public interface JoinVedioCallBack {
	//成功合成一个视频后的回调
	void onJoinVedioSuccess();
}
