/*
 * Orders Mp3Info objects by comparing, as plain strings, the pinyin of each item's getPy() text;
 * any other object type fails the cast.
 */
package com.zennelio.motionanimation.util;

import com.zennelio.base.util.PinyinUtils;

import android.util.Log;

import com.zennelio.motionanimation.bean.Mp3Info;

import java.util.Comparator;

/**
 * 汉字排序用
 */
public class PinyinComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
	        	Log.i("compare",((Mp3Info) lhs).getPy());
        String py1 = PinyinUtils.getPinYin(((Mp3Info) lhs).getPy());
        String py2 = PinyinUtils.getPinYin(((Mp3Info) rhs).getPy());
        return py1.compareTo(py2);
	}

}
