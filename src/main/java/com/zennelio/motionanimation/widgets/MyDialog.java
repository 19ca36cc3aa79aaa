/*
 * Adds nothing to AlertDialog; the protected constructor limits direct creation to this package
 * and subclasses.
 */
package com.zennelio.motionanimation.widgets;

import android.app.AlertDialog;
import android.content.Context;

public class MyDialog extends AlertDialog {
	protected MyDialog(Context context) {
		super(context);
	}
}
