package com.zennelio.motionanimation.service;

/**
 * Told by ConvertService when the frames have been turned into a video.
 */
public interface convertCallBack {
	void convertCallBack();
}
