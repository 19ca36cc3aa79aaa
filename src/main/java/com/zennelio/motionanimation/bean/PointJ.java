/*
 * Converts an x,y offset into a truncated length and an angle in degrees.
 */
package com.zennelio.motionanimation.bean;

public class PointJ {
	public double jiaodu;
	public int length;

	public PointJ(float x, float y) {
		length = (int) Math.sqrt(x * x + y * y);
		jiaodu = Math.toDegrees((float) Math.atan(y / x));
	}
}
