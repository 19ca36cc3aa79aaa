/*
 * Keeps the Activity passed in; show performs no action.
 */
package com.zennelio.base.util;

import android.app.Activity;

public class RecordDialog {
	Activity act;
	public RecordDialog(Activity act){
		this.act = act;
	}
	public void show(){
	}
}
