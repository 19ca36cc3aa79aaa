package com.zennelio.motionanimation.camera;

import android.graphics.Bitmap;

/**
 * Supplies the camera overlay layer as a bitmap sized with × height.
 */
public interface CameraLayerCallBack {
	public Bitmap getCameralayer(int with,int height);

	/** True when there is a layer to draw over the shot; a screen without layers keeps false. */
	public default boolean hasUp() {
		return false;
	}
}
