/*
 * Stores an x,y offset as an integer-truncated length and an angle.
 */
package com.zennelio.motionanimation.entities;

import android.util.Log;

public class PointJ {
	
	public int length;
	public float jiaodu;
	public PointJ(float x,float y){
		this.length=(int) Math.sqrt(x*x+y*y);
		// Radians from the y axis, limited to -pi/2..pi/2, so opposite directions give the same
		// angle.
		this.jiaodu=(float) Math.atan(x/y);
				Log.i("haha", jiaodu+"jiaodu");

	}
	
	
	

}
