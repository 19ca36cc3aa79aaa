package com.zennelio.base.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音: characters that are not Chinese are kept as they are.
 */
public class PinyinUtils {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	private static String pinyin(char c) {
		try {
			String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			return all == null || all.length == 0 ? String.valueOf(c) : all[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return String.valueOf(c);
		}
	}

	/** 全拼, e.g. "我的歌" gives "wodege". */
	public static String getPinYin(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			sb.append(pinyin(c));
		}
		return sb.toString();
	}

	/** 首字母, e.g. "我的歌" gives "wdg". */
	public static String getFirstSpell(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.trim().toCharArray()) {
			sb.append(pinyin(c).charAt(0));
		}
		return sb.toString();
	}

	/** The upper-case first letter, A to Z, or "#" for anything else. */
	public static String getAlpha(String s) {
		String first = getFirstSpell(s);
		char c = first.length() == 0 ? '#' : Character.toUpperCase(first.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}
