package com.zennelio.base.util;

import android.util.Base64;

public class Base64Coder {

	/**
	 * Base64 of the bytes, split into lines of 76 characters.
	 */
	public static char[] encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT).toCharArray();
	}
}
