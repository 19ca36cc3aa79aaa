/*
 * Declares Activity and RecordDialog fields; the constructor receives an Activity.
 */
package com.zennelio.base.util;

import android.app.Activity;

public class RecordManager {
	
	private Activity act;
	private RecordDialog rd;
	public RecordManager(Activity act){
	}
}
