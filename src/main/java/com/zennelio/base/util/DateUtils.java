package com.zennelio.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * 当前时间, "yyyy-MM-dd HH:mm:ss" (fits the project table's varchar(20)).
	 */
	public static String getDate() {
		return getDate("yyyy-MM-dd HH:mm:ss");
	}

	public static String getDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
